/*
 * Lists plans in a ListView, with each row showing the name, description, unit price and an image
 * loaded from a fixed host by the plan's image1 path. Rows are recycled through a tagged
 * ViewHolder. The list changes only through addAll and clearAll, and each of these refreshes the
 * view.
 */
package com.ixvovan.ecartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.PlanInfo;

import java.util.ArrayList;
import java.util.List;

public class PlanInfoAdapter extends BaseAdapter {

	private List<PlanInfo> list = new ArrayList<>();

	private Context mContext;
	
	public PlanInfoAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void addAll(List<PlanInfo> plans){
		list.addAll(plans);
		notifyDataSetChanged();
	}

	public void clearAll(){
		list.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PlanInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if(convertView == null){
			h = new ViewHolder();
			// Inflated with a null parent, so the layout params from the root of item_plan_bar are
			// dropped.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_bar, null, false);
			h.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			h.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			h.img_icon = (ImageView)convertView.findViewById(R.id.image);
			h.tv_descr = (TextView)convertView.findViewById(R.id.tv_descr);
			
			convertView.setTag(h);
		}else{
			h = (ViewHolder)convertView.getTag();
		}
		
		PlanInfo p = list.get(position);
		h.tv_name.setText(p.plan_name);
		h.tv_descr.setText(p.briefing);
		// The price is turned into text first, because a raw int passed to setText would be read
		// as a resource id.
		h.tv_price.setText(String.valueOf(p.unit_price));
        // The placeholder shows while loading and on error, so a recycled row does not keep the
        // previous plan's picture.
        Glide.with(mContext).load("http://images.example/picture/" + p.image1).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).into(h.img_icon);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_name,tv_price,tv_descr;
		ImageView img_icon;
	}

}

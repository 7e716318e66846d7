/*
 * Displays article items in a RecyclerView as square image tiles with a title, and opens
 * CoachHomeActivity for the tapped item. Callers fill the backing list through addAll and empty it
 * through clearAll, and both refresh the whole view. Each bound tile loads its icon through Glide
 * and forces the image to the side length passed to the constructor.
 */
package com.ixvovan.ecartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.CoachHomeActivity;
import com.ixvovan.ecartoon.bean.ArticleBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CocahHotAdapter extends RecyclerView.Adapter<CocahHotAdapter.ViewHolder> {

    private Context mContext;
    private List<ArticleBean.ArticleItem> list = new ArrayList<>();
    /**
     * Side length in pixels, applied to both the width and the height of every tile image in
     * onBindViewHolder.
     */
    private int width;
	
	public CocahHotAdapter(Context mContext, int width) {
		this.width = width;
		this.mContext = mContext;
	}

    /**
     * Appends to the existing items rather than replacing them, so a caller starting over must
     * call clearAll first.
     */
    public void addAll(List<ArticleBean.ArticleItem> items){
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    public void clearAll(){
        this.list.clear();
        notifyDataSetChanged();
    }
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coach_hot, viewGroup,false);
        return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder h, int position) {
        // Final so the click listener below can still read this row's item after binding ends.
        final ArticleBean.ArticleItem item = list.get(position);
		h.tv_coach.setText(item.title);
		
		// The icon field is a path appended to a fixed image host; if the load fails, the default
		// head drawable is shown.
		Glide.with(MyApp.getInstance()).load("http://images.example/picture/" + item.icon).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(h.iv_coach);
        // The cast holds only while the image's parent in item_coach_hot is a LinearLayout; any
        // other parent type throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.iv_coach.getLayoutParams();
        params.width = width;
        params.height = width;
        h.iv_coach.setLayoutParams(params);

        h.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CoachHomeActivity.class);
				// The tapped item's recomm_id is passed to the activity under the extra key id.
				intent.putExtra("id", item.recomm_id);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(id = R.id.iv_coach)
	    ImageView iv_coach;

        @ViewInject(id = R.id.tv_coach)
	    TextView tv_coach;

        @ViewInject(id = R.id.ll)
        LinearLayout ll;

		public ViewHolder(View v) {
            super(v);
            // Fills the @ViewInject fields by looking up each id in the inflated row; the fields
            // stay null until this call.
            FinalActivity.initInjectedView(this, v);
		}
	}

}

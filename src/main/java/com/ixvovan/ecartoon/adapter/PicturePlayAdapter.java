/*
 * Pages through a list of image URLs in a ViewPager, inflating one item_viewpager page per
 * position and loading its picture with Glide. Taps on a page go to an optional
 * AdapterView.OnItemClickListener, with only the position filled in. setPrimaryItem keeps the tag
 * currentPage on the shown page alone, so that page can be found among the container's children.
 */
package com.ixvovan.ecartoon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.R;

import java.util.ArrayList;
import java.util.List;

public class PicturePlayAdapter extends PagerAdapter {
	private List<String> pictures = new ArrayList<String>();
	private Context context;
	AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * Applied to each page's ImageView as it is created; nothing here changes it, so it stays
	 * CENTER_CROP.
	 */
	private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;

	public PicturePlayAdapter(Context context,List<String> pictures){
		this.context = context;
		this.pictures = pictures;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only ViewGroup objects are removed; the object returned by instantiateItem is the
		// inflated page root.
		if (object instanceof ViewGroup) {
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		View imageLayout = LayoutInflater.from(container.getContext()).inflate
				(R.layout.item_viewpager, null);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		imageView.setScaleType(imageScaleType);

		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					// The parent and view arguments are null and the id is 0, so listeners can
					// rely only on position.
					onItemClickListener.onItemClick(null, null, position, 0);
				}
			}
		});
		//设置图片
		Glide.with(context.getApplicationContext()).load(pictures.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder).into(imageView);
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		View item = (View) object;
		// Clears the tag from every other child first, so that after a swipe only the new primary
		// page carries it.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child != item && "currentPage".equals(child.getTag())) {
				child.setTag(null);
			}
		}
		if (item != null) {
			item.setTag("currentPage"); //标记当前页
		}
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}

}

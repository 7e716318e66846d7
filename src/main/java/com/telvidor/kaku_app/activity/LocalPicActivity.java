/*
 * Shows the local image paths passed in the launching intent as a four-column grid and lets the
 * user tick or untick pictures, up to a maximum count. The grid adapter and the confirm button
 * share two lists: listPath, which holds every path, and listSelectPath, which holds the paths
 * ticked so far. A tap on a cell updates listSelectPath and that cell's tick overlay. The confirm
 * button writes the list back into the same intent and finishes with RESULT_OK.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 相册照片
 */
public class LocalPicActivity extends BaseActivity {
	@ViewInject(id = R.id.gv_pic)
	private GridView gv_pic;

	/**
	 * The caller must supply this list as the "listPath" extra, because initView replaces this
	 * default with the extra and getCount reads its size.
	 */
	private List<String> listPath = new ArrayList<String>();
	/**
	 * Shared by the adapter and the confirm button. A missing "listSelectPath" extra is replaced
	 * with an empty list in initView, so pre-ticked paths are optional.
	 */
	private ArrayList<String> listSelectPath = new ArrayList<String>();
	private DisplayImageOptions options;
	private int maxPictures;
	private int width;// 图片宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_choosepic);
		FinalActivity.initInjectedView(this);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.color.gray)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Selection limit from the "max" extra, defaulting to 9 when absent.
		maxPictures = getIntent().getIntExtra("max", 9);
		initView();
	}

	private void initView() {
		listSelectPath = getIntent().getStringArrayListExtra("listSelectPath");
		listPath = getIntent().getStringArrayListExtra("listPath");
		setTitleText(getIntent().getStringExtra("name"));
		// The listener is registered before the null check below, but it only runs on a later tap,
		// so it always sends the non-null list.
		addRightTextView("确定").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = getIntent();
				it.putStringArrayListExtra("listSelectPath", listSelectPath);
				setResult(RESULT_OK, it);
				defaultFinish();
			}
		});
		if (listSelectPath == null) {
			listSelectPath = new ArrayList<String>();
		}
		// 计算图片宽度
		int space = Utils.dip2px(LocalPicActivity.this, 2);
		// Four columns with eight gaps of the 2dp spacing. For example, with a 1080px display and
		// a 6px space, (1080 - 48) / 4 = 258px per square cell.
		width = (int) ((diaplayWidth - space * 8) / 4.0);
		GridAdapter adapter = new GridAdapter();
		gv_pic.setAdapter(adapter);
	}

	private class GridAdapter extends BaseAdapter {
		AbsListView.LayoutParams param = null;
		RelativeLayout.LayoutParams param2 = null;

		@Override
		public int getCount() {
			return listPath.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_pic_select, null,
						false);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);
				// Square size is applied only when a new cell is inflated; recycled cells keep the
				// size they were given.
				param = new AbsListView.LayoutParams(width, width);
				param2 = new RelativeLayout.LayoutParams(width, width);
				convertView.setLayoutParams(param);
				holder.img.setLayoutParams(param2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoaderUtil.displayImage("file://" + listPath.get(position),
					holder.img,options);
			// The overlay is set on every bind because a recycled cell still shows the previous
			// position's tick state.
			if (!listSelectPath.contains(listPath.get(position))) {
				holder.img_select.setVisibility(View.GONE);
			} else {
				holder.img_select.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder holder1 = holder;
			// The listener is replaced on each bind so it captures the current position and
			// holder, not those of the view's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listSelectPath.contains(listPath.get(position))) {
						listSelectPath.remove(listPath.get(position));
						holder1.img_select.setVisibility(View.GONE);
					} else {
						// size > max - 1 means the list is already full. With max 9, a tenth
						// untick-free tap only shows the limit toast.
						if (listSelectPath.size() > maxPictures - 1) {
							showToast("最多选择" + maxPictures + "张照片");
						} else {
							listSelectPath.add(listPath.get(position));
							holder1.img_select.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			return convertView;
		}

	}

	private static class ViewHolder {
		public ImageView img;
		public ImageView img_select;
	}

}

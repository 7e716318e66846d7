/*
 * Shows a grid of fitness plans under two featured plan cards, with a pull-to-refresh scroll view
 * driving paged loading. A refresh resets the page, empties the grid and fires two requests at
 * once: loadTopData fills the two cards from the first two returned plans, and loadData fetches a
 * page of ten plans for the grid. Load-more calls loadData alone with the next page number. Each
 * response decides whether everything has been loaded and passes that to the scroll view, and both
 * requests end the refresh animation when they finish or fail. The title bar offers a category
 * filter screen and a search screen.
 */
package com.telvidor.kaku_app.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.PlanFilterActivity;
import com.telvidor.kaku_app.activity.PlanInfoActivity;
import com.telvidor.kaku_app.activity.PlanSearchActivity;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.PlanInfo;
import com.telvidor.kaku_app.bean.PlanList;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.MyGridView;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshBase;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshScrollView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 计划列表 Fragment
 */
public class PlanBarFragment extends BaseFragment {

	private View view;
	private LvAdapter adapter;
	@ViewInject(id = R.id.gv)
	private MyGridView mGridView;

	@ViewInject(id = R.id.ptrsv)
	private PullToRefreshScrollView ptrsv; // scrollview

	@ViewInject(id = R.id.tv_wangyan)
	private TextView tv_wangyan;// 旺颜
	@ViewInject(id = R.id.tv_wangyan_info)
	private TextView tv_wangyan_info;// 旺颜
	@ViewInject(id = R.id.tv_money_wy)
	private TextView tv_money_wy;// 旺颜钱

	@ViewInject(id = R.id.img_wangyan)
	private ImageView img_wangyan;// 旺颜
	@ViewInject(id = R.id.tv_kaku)
	private TextView tv_kaku;// 打卡
	@ViewInject(id = R.id.tv_kaku_info)
	private TextView tv_kaku_info;// 打卡info
	@ViewInject(id = R.id.tv_money_kk)
	private TextView tv_money_kk;// 打卡钱

	@ViewInject(id = R.id.img_kaku)
	private ImageView img_kaku;// 打卡

	@ViewInject(id = R.id.layout_1)
	private LinearLayout layout_1;// 旺颜底部layout
	@ViewInject(id = R.id.layout_2)
	private LinearLayout layout_2;// 打卡底部layout
	@ViewInject(id = R.id.tv_buy_wy)
	private TextView tv_buy_wy;// 立即购买
	@ViewInject(id = R.id.tv_buy_kk)
	private TextView tv_buy_kk;// 立即购买

	/**
	 * Side length in pixels of each square grid icon, computed once in addChildView and applied to
	 * every inflated cell.
	 */
	private int imageWidth;
	private LoginBean userInfo;

	/**
	 * Next page to request; reset to 1 on refresh and advanced only after a successful page.
	 */
	private int Index = 1;// 页数
	/**
	 * True once a page returns fewer than ten plans or none, telling the scroll view no more pages
	 * exist.
	 */
	private boolean isLoadAll = false;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		super.addChildView(contentLayout);
		view = mInflater.inflate(R.layout.fragment_plan_bar, null);// 填充view
		// Injection runs before the view is added and before initData, because initData uses the
		// injected grid and scroll view.
		FinalActivity.initInjectedView(this, view);// 初始化
		contentLayout.addView(view, layoutParamsFF);// 将fragment中的view填充到基类中

		setTitleText("健身计划列表");
		addRightTextView2("分类>").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, PlanFilterActivity.class);
				startActivity(intent);
			}
		});

		setLogo(R.drawable.ic_action_search);
		setLogoBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, PlanSearchActivity.class);
				startActivity(intent);
			}
		});

		// Three icons share the display width minus 40 dp of spacing: if the display is 1080 px
		// and 40 dp converts to 120 px, each icon is (1080 - 120) / 3 = 320 px.
		imageWidth = (diaplayWidth - Utils.dip2px(act, 40.0f)) / 3;

		initData();

	}

	private void initData() {
		adapter = new LvAdapter();
		mGridView.setAdapter(adapter);

		ptrsv.setPullRefreshEnable(true);
		ptrsv.setPullLoadEnable(true);
		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData(false);
			}
		});
		// Loads the first page and the top cards as soon as the view is built, without waiting for
		// a pull.
		loadData(true);
	}

	private void loadData(boolean isrefresh) {
		if (isrefresh) {
			Index = 1;
			// clear does not notify the grid itself, so the next line does it to show the empty
			// grid at once.
			adapter.clear();
			adapter.notifyDataSetChanged();
			// Only a refresh reloads the two featured cards; load-more leaves them as they are.
			loadTopData();
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		// 请求接口的请求参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("pageSize", "10");
		params.put("currentPage", "" + Index);
		UIDataProcess.reqData(PlanList.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						PlanList planList = (PlanList) result;
						if (planList.success) {
							// Index advances only on success; if the result is not successful it
							// stays put, so the next pull asks for the same page again.
							Index++;
							List<PlanInfo> list = planList.items;
							if (list != null && list.size() > 0) {
								adapter.addAll(list);
								// A full page of ten may have more after it; for example a page of
								// 7 marks the list as fully loaded.
								isLoadAll = list.size() < 10;
							} else {
								isLoadAll = true;
							}
							ptrsv.setLoadAll(isLoadAll);
						}
					}

					@Override
					public void onRuning(Object result) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
						// Called on finish as well as on failure, so the refresh indicator is
						// stopped whatever the result.
						ptrsv.onRefreshComplete();
					}

					@Override
					public void onFailure(Object result) {
						ptrsv.onRefreshComplete();
					}
				});
	}

	private void loadTopData() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		// 请求接口的请求参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(PlanList.class, params, 1,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						PlanList planList = (PlanList) result;
						if (planList.success) {
							List<PlanInfo> list = planList.items;
							// At least two plans are needed: the first fills the first featured
							// card and the second the other; with fewer, the cards keep their
							// previous content and handlers.
							if (list != null && list.size() > 1) {
								final PlanInfo info1 = list.get(0);
								tv_wangyan.setText(info1.name);
								tv_wangyan_info.setText(info1.summary);
								tv_money_wy.setText("￥" + info1.price);
								ImageLoaderUtil.displayImage(
										"http://www.fitness-host.example/picture/"
												+ info1.image1, img_wangyan);

								final PlanInfo info2 = list.get(1);
								tv_kaku.setText(info2.name);
								tv_kaku_info.setText(info2.summary);
								tv_money_kk.setText("￥" + info2.price);
								ImageLoaderUtil.displayImage(
										"http://www.fitness-host.example/picture/"
												+ info2.image1, img_kaku);

								// The click handlers capture the plans from this response, so
								// after a refresh they open the newest featured plans.
								layout_1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 跳到旺颜详情
										Intent intent = new Intent(act,
												PlanInfoActivity.class);
										// Both cards open the detail screen with type 6, told
										// apart by page 1 or 2; grid cells use type 3.
										intent.putExtra("type", 6);
										intent.putExtra("id", info1.id);
										intent.putExtra("page", 1);
										startActivity(intent);
									}
								});
								layout_2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 跳到打卡详情
										Intent intent = new Intent(act,
												PlanInfoActivity.class);
										intent.putExtra("type", 6);
										intent.putExtra("id", info2.id);
										intent.putExtra("page", 2);
										startActivity(intent);
									}
								});
							}
							// Reapplies whatever isLoadAll currently holds, which comes from the
							// most recent grid page response, not from this request.
							ptrsv.setLoadAll(isLoadAll);
						}
					}

					@Override
					public void onRuning(Object result) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
						ptrsv.onRefreshComplete();
					}

					@Override
					public void onFailure(Object result) {
						ptrsv.onRefreshComplete();
					}
				});
	}

	class LvAdapter extends BaseAdapter {
		private List<PlanInfo> list = new ArrayList<PlanInfo>();

		/**
		 * Unlike clear, this notifies the grid right away, so callers need no separate refresh
		 * call.
		 */
		public void addAll(List<PlanInfo> items) {
			list.addAll(items);
			notifyDataSetChanged();
		}

		public void clear() {
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_plan_bar, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_free= (TextView) convertView.findViewById(R.id.tv_free);
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				// Cell size is set only when a cell is first inflated; recycled cells keep the
				// same square size because imageWidth does not change.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
				layoutParams.width = imageWidth;
				layoutParams.height = imageWidth;
				holder.img_icon.setLayoutParams(layoutParams);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final PlanInfo item = list.get(position);
			holder.tv_name.setText(item.planName);
			// The free badge shows only when the price string is exactly "0"; any other text,
			// including null, hides it.
			if("0".equals(item.unitPrice))
				holder.tv_free.setVisibility(View.VISIBLE);
			else
				holder.tv_free.setVisibility(View.GONE);
			
			ImageLoaderUtil.displayImage("http://www.fitness-host.example/picture/"+item.image1, holder.img_icon);

			// The click listener is replaced on every bind so a recycled cell opens the plan it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳到计划详情
					Intent intent = new Intent(act, PlanInfoActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("id", item.id);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_free;
		ImageView img_icon;
	}

}

/*
 * Builds a coach home screen inside the base fragment's content layout. It shows the logged-in
 * user's name, score, star rating, review count and unread-message badge, plus two paged lists:
 * products and purchased training plans. addChildView inflates and injects the views, then
 * initData wires the listeners and adapters and requests the first page of both lists. getCourse
 * and getPlan follow the same paging pattern, each with a page index and an all-loaded flag. Both
 * lists live in one pull-to-refresh scroll view, so listType decides which list's flag controls
 * pull-up loading.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.CoachListActivity;
import com.telvidor.kaku_app.activity.HistoricalDataActivity;
import com.telvidor.kaku_app.activity.MessageActivity;
import com.telvidor.kaku_app.activity.MyAccountActivity;
import com.telvidor.kaku_app.activity.OrderDetailActivity;
import com.telvidor.kaku_app.activity.PlanInfoActivity;
import com.telvidor.kaku_app.activity.PostureActivity;
import com.telvidor.kaku_app.activity.SportsRecordingActivity;
import com.telvidor.kaku_app.activity.TaokebaActivity;
import com.telvidor.kaku_app.bean.FindProduct;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.telvidor.kaku_app.bean.PlanInfo;
import com.telvidor.kaku_app.bean.PlanList;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshBase;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshScrollView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Holds the paging state for both lists and the shared scroll view. Tab clicks and network
 * callbacks all change the same pull-load setting.
 */
public class CoachFirstFragment extends BaseFragment {
	@ViewInject(id=R.id.tv_record)
	private TextView tv_record;//运动记录入口
	
	@ViewInject(id=R.id.ptrsv)
	private PullToRefreshScrollView ptrsv;
	
	@ViewInject(id=R.id.lv_coachfirst1)
	private ListView lv_coachfirst1;//数据列表
	@ViewInject(id=R.id.tv_empty1)
	private TextView tv_empty1;//空数据显示文本
	
	@ViewInject(id=R.id.lv_coachfirst2)
	private ListView lv_coachfirst2;//数据列表
	@ViewInject(id=R.id.tv_empty2)
	private TextView tv_empty2;//空数据显示文本
	
	@ViewInject(id=R.id.tv_coachfirst_mymsg)
	private TextView tv_mymsg;//我的消息入口
	@ViewInject(id=R.id.tv_tonghang)
	private TextView tv_tonghang;//教练列表入口
	
	@ViewInject(id=R.id.tv_coachfirst_score)
	private TextView tv_score;//评分
	@ViewInject(id=R.id.plun)
	private TextView plun;//评论人数
	@ViewInject(id=R.id.tv_messagecount)
	private TextView tv_messagecount;//未读消息数量
	/**
	 * Read once in initData from the application. Later name and avatar changes arrive only
	 * through onActivityResult and are applied straight to the views.
	 */
	private LoginBean userInfo;//用户基本数据
	@ViewInject(id=R.id.ratingbar_coachhome)
	private RatingBar ratingBar;//星级
	/** 体态分析入口 */
	@ViewInject(id=R.id.tv_coachfirst_analysis)
	private TextView tv_coachfirst_analysis;
	
	@ViewInject(id=R.id.tv_check1)
	private TextView tv_check1;
	@ViewInject(id=R.id.tv_check2)
	private TextView tv_check2;
	@ViewInject(id=R.id.iv_check1)
	private ImageView iv_check1;
	@ViewInject(id=R.id.iv_check2)
	private ImageView iv_check2;
	
	@ViewInject(id=R.id.fl_1)
	private FrameLayout fl_1;
	@ViewInject(id=R.id.fl_2)
	private FrameLayout fl_2;
	
	@ViewInject(id=R.id.tv_coachfirst_buyke)
	private TextView tv_coachfirst_buyke;
	
	@ViewInject(id=R.id.tv_coachfirst_historyrecords)
	private TextView tv_coachfirst_historyrecords;
	/** 列表类型,0为商品,1为训练 */
	private int listType = 0;
	
	private View view;
	
	@Override
	public void addChildView(ViewGroup contentLayout) {
		super.addChildView(contentLayout);
		view = mInflater.inflate(R.layout.activity_coachfirst, null);
		// Must run before initData, because initData touches the injected fields and they stay
		// null until this binds them.
		FinalActivity.initInjectedView(this, view);
		contentLayout.addView(view,layoutParamsFF);
		//右上角设置按钮
		addRightButtonViewNeedMargin(R.drawable.icon_setting_top).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, MyAccountActivity.class);
				// Request code 0 is never checked in onActivityResult, so any OK result with
				// extras updates the header.
				startActivityForResult(intent,0);
			}
		});
		initData();
	}
	/**
	 * 返回主界面处理的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//设置返回之后的界面
		if(resultCode==Activity.RESULT_OK&&data!=null)
		{
			//更改数据处理
			String path = data.getStringExtra("path");
			String name = data.getStringExtra("name");
			// Each extra is applied on its own, so a result carrying only a name or only an avatar
			// path still works.
			if(!StrUtil.isEmpty(name)){
				//更改标题显示的名字
				setTitleText(name);
			}
			if(!StrUtil.isEmpty(path)){
				//更改头像显示
				ImageLoaderUtil.displayHome(path, image);
			}
		}
	}
	/**
	 * Bound by the same injection pass as the fields above, even though it is declared further
	 * down.
	 */
	@ViewInject(id=R.id.image)
	private ImageView image;//头像
	private LvAdapter1 adapter1;
	private LvAdapter2 adapter2;
	/**
	 * 数据初始化
	 */
	private void initData() {
		// The rating bar is display only; disabling it stops the user from changing the stars.
		ratingBar.setEnabled(false);
		tv_record.setOnClickListener(listener);
		tv_mymsg.setOnClickListener(listener);
		tv_tonghang.setOnClickListener(listener);
		tv_coachfirst_analysis.setOnClickListener(listener);
		tv_coachfirst_buyke.setOnClickListener(listener);
		tv_coachfirst_historyrecords.setOnClickListener(listener);
		tv_check1.setOnClickListener(listener);
		tv_check2.setOnClickListener(listener);
		
		userInfo = mApplication.getUserData();
		//设置名字
		setTitleText(userInfo.getName());
		//设置评分
		tv_score.setText(Utils.get2Xiaoshu(userInfo.getScore()));
		// The review count from the login data, shown with a fixed suffix.
		plun.setText(userInfo.appraiseCount+"人评论");
		// The badge uses INVISIBLE rather than GONE, so its space in the layout is kept when there
		// are no unread messages.
		if(userInfo.messageCount>0){
			tv_messagecount.setVisibility(View.VISIBLE);
			tv_messagecount.setText(userInfo.messageCount+"");
		}else {
			tv_messagecount.setVisibility(View.INVISIBLE);
		}
		// The stored image name is appended to a fixed picture base address.
		ImageLoaderUtil.displayHome("http://www.fitness-app.example/picture/"+userInfo.getImage(), image);
		//评分满分100,星级为5
		if(!StrUtil.isEmpty(userInfo.getScore()+"")){
			// The score is out of 100 and the bar has 5 stars, so dividing by 20 maps it. For
			// example, a score of 85 gives 4.25 stars.
			ratingBar.setRating(Float.parseFloat(userInfo.getScore()+"")/20);
		}
		
		adapter1 = new LvAdapter1();
		lv_coachfirst1.setAdapter(adapter1);
		lv_coachfirst1.setEmptyView(tv_empty1);
		lv_coachfirst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Builds the order payload from the clicked product's id and name, with A and B
				// both set to the current user's name. The position indexes the adapter's list
				// directly because the list view has no header rows.
				LoginBeanData data = new LoginBeanData();
				data.A = act.getMyApplication().getUserData().getName();
				data.B = act.getMyApplication().getUserData().getName();
				data.setId(adapter1.list.get(position).id);
				data.setName(adapter1.list.get(position).name);
				Intent it = new Intent();
				it.setClass(act, OrderDetailActivity.class);
				it.putExtra("whitchPay", 1);
				it.putExtra("data", data);
				startActivity(it);
			}
		});

		adapter2 = new LvAdapter2();
		lv_coachfirst2.setAdapter(adapter2);
		lv_coachfirst2.setEmptyView(tv_empty2);
		lv_coachfirst2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				//点击现有购买的训练项进入训练计划界面
				Intent intent = new Intent(act, PlanInfoActivity.class);
				// Opens the plan screen in mode 3 for the clicked purchased plan.
				intent.putExtra("type", 3);
				intent.putExtra("id", adapter2.list.get(position).id);
				startActivity(intent);
			}
		});
		//上拉加载数据
		ptrsv.setPullRefreshEnable(false);
		// Only pull-up "load more" is active; pull-down refresh is turned off and its callback
		// does nothing.
		ptrsv.setPullLoadEnable(true);
		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pages only the list on the visible tab. If that list is still empty there is
				// nothing to continue, so the spinner is stopped at once.
				if(listType==0){
					if(adapter1.getCount()>0){
						getCourse(false);
					}else {
						ptrsv.onRefreshComplete();
					}
				}else {
					if(adapter2.getCount()>0){
						getPlan(false);
					}else {
						ptrsv.onRefreshComplete();
					}
				}
				
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}
		});
		// Both first pages are requested at start, whichever tab is showing; listType begins at 0,
		// so the product list is visible.
		getPlan(true);//进行数据加载
		getCourse(true);//进行数据加载
	}
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//切换到商品列表
			case R.id.tv_check1:
				// Switching tabs re-reads the target list's all-loaded flag, because the scroll
				// view's pull-load setting is shared by both lists.
				listType = 0;
				iv_check1.setBackgroundResource(R.drawable.bottom_line);
				iv_check2.setBackgroundResource(R.color.transparent);
				fl_1.setVisibility(View.VISIBLE);
				fl_2.setVisibility(View.GONE);
				if(isLoadAll1){
					ptrsv.setPullLoadEnable(false);
				}else {
					ptrsv.setPullLoadEnable(true);
				}
				break;
			case R.id.tv_check2:
				//切换到训练列表
				listType = 1;
				iv_check2.setBackgroundResource(R.drawable.bottom_line);
				iv_check1.setBackgroundResource(R.color.transparent);
				fl_2.setVisibility(View.VISIBLE);
				fl_1.setVisibility(View.GONE);
				if(isLoadAll2){
					ptrsv.setPullLoadEnable(false);
				}else {
					ptrsv.setPullLoadEnable(true);
				}
				break;
				//点击前往教练列表
			case R.id.tv_tonghang:
				 startActivity(new Intent(act,CoachListActivity.class));
				break;
			case R.id.tv_record:  //点击运动记录跳转到运动记录页面
				Intent it2 = new Intent();
				it2.setClass(act, SportsRecordingActivity.class);
				startActivity(it2);
				break;
				//点击资讯图标进入我的资讯界面
			case R.id.tv_coachfirst_mymsg:
				// The badge is hidden locally on entering messages; the count is not fetched again
				// here.
				tv_messagecount.setVisibility(View.INVISIBLE);
				Intent intent2 = new Intent(act, MessageActivity.class);
				startActivity(intent2);
				break;
				//点击体态分析图标进入体态分析界面
			case R.id.tv_coachfirst_analysis:
				startActivity(new Intent(act, PostureActivity.class));
				break;
				//点击历史记录进入历史数据界面
			case R.id.tv_coachfirst_historyrecords:
				Intent it = new Intent();
				it.setClass(act, HistoricalDataActivity.class);
				startActivity(it);
				break;
			case R.id.tv_coachfirst_buyke:
				startActivity(new Intent(act, TaokebaActivity.class));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Paging state per list. index is the next page to request, starting at 1. isLoadAll turns
	 * true after a short page, an empty page or a failed request.
	 */
	private int index1 = 1;
	private boolean isLoadAll1 = false;
	private int index2 = 1;
	private boolean isLoadAll2 = false;
	/**
	 * 获取商品
	 */
	private void getCourse(boolean isrefresh){
		// A refresh resets the page and empties the adapter. A load-more call returns early once
		// everything is loaded, but still ends the spinner.
		if (isrefresh) {
			index1 = 1;
			adapter1.clear();
			adapter1.notifyDataSetChanged();
		}else {
			if (isLoadAll1) {
				ptrsv.onRefreshComplete();
				return;
			}
		}
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", userdata.getId());
		// The page size of 20 must match the size check in onSuccess, or the end of the list would
		// be detected wrongly.
		params.put("pageSize", "20");
		params.put("currentPage", index1 + "");
		UIDataProcess.reqData(FindProduct.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						FindProduct data = (FindProduct) result;
						if (data.success) {
							List<FindProduct.FindProductInfo> item = data.items;
							if (item != null && item.size() > 0) {
								// A full page of 20 items means more may follow; for example, 7
								// items marks the last page. index1 advances only when a page
								// brings items.
								isLoadAll1 = item.size() < 20;
								adapter1.addAll(item);
								index1++;
							}else {
								isLoadAll1 = true;
							}
							// The pull-load setting is changed only while the product tab is
							// showing; otherwise the plan tab keeps control of it.
							if (listType == 0 && isLoadAll1) {
								ptrsv.setPullLoadEnable(false);
							}else if (listType == 0) {
								ptrsv.setPullLoadEnable(true);
							}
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
						// Runs once the request ends, so the spinner stops for both successful and
						// unsuccessful pages.
						ptrsv.onRefreshComplete();
					}
					@Override
					public void onFailure(Object result) {
						// A failed request marks the product list as fully loaded and turns off
						// pull-up loading, whichever tab is visible.
						isLoadAll1 = true;
						ptrsv.setPullLoadEnable(false);
						ptrsv.onRefreshComplete();
					}
				});
	}
	/**
	 * 获取计划
	 */
	private void getPlan(boolean isrefresh) {
		if (isrefresh) {
			index2 = 1;
			adapter2.clear();
			adapter2.notifyDataSetChanged();
		}else {
			if (isLoadAll2) {
				ptrsv.onRefreshComplete();
				return;
			}
		}
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// The plan request sends the user id under "userId", while the product request uses "id".
		params.put("userId", userdata.getId());
		params.put("pageSize", "20");
		params.put("currentPage", index2 + "");
		UIDataProcess.reqData(PlanList.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						PlanList data = (PlanList) result;
						if (data.success) {
							List<PlanInfo> item = data.items;
							if (item != null && item.size() > 0) {
								// Same end-of-list rule as the products: fewer than 20 plans marks
								// the last page, and index2 advances only on a non-empty page.
								isLoadAll2 = item.size() < 20;
								adapter2.addAll(item);
								index2++;
							}else {
								isLoadAll2 = true;
							}
							// Only the plan tab's visibility lets this callback change the shared
							// pull-load setting.
							if (listType == 1 && isLoadAll2) {
								ptrsv.setPullLoadEnable(false);
							}else if (listType == 1) {
								ptrsv.setPullLoadEnable(true);
							}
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
						// A failure stops further plan paging and disables pull-up loading,
						// whichever tab is showing.
						isLoadAll2 = true;
						ptrsv.setPullLoadEnable(false);
						ptrsv.onRefreshComplete();
					}
				});
	}
	/********************************商品*************************************/
	class LvAdapter1 extends BaseAdapter
	{
		/**
		 * The backing rows; item click handlers read this field directly, so getItem and getItemId
		 * are not used.
		 */
		private List<FindProduct.FindProductInfo> list = new ArrayList<FindProduct.FindProductInfo>();

		public void addAll(List<FindProduct.FindProductInfo> items) {
			list.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify the list view itself; getCourse calls notifyDataSetChanged right after
		 * clearing.
		 */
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
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView==null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_coachfirst, null,false);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			//对数据进行加载
			FindProduct.FindProductInfo item = list.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_descr.setText(item.memo);
			holder.tv_count.setText("已售"+item.buys);
			// A cost of 0 is shown as the "free" label instead of a number.
			if(item.cost==0){
				holder.tv_price.setText("免费");
			}else {
				holder.tv_price.setText(item.cost+"");
			}
			// The product's first image name is appended to the same picture base address as the
			// avatar.
			ImageLoaderUtil.displayImage("http://www.fitness-app.example/picture/"+item.image1, holder.image);
			
			return convertView;
		}
		/**
		 * 控件的绑定
		 */
		private class ViewHolder
		{
			TextView tv_name;
			TextView tv_descr;
			TextView tv_price;
			TextView tv_count;
			ImageView image;
		}
		
	}
	/********************************训练*************************************/
	class LvAdapter2 extends BaseAdapter
	{
		/**
		 * Plan rows in the order they were received, page after page; cleared only on a refresh.
		 */
		private List<PlanInfo> list = new ArrayList<PlanInfo>();

		public void addAll(List<PlanInfo> items) {
			list.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * getPlan calls notifyDataSetChanged after this, as the product adapter's caller does.
		 */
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
			ViewHolder holder;
			if(convertView==null)
			{
				holder = new ViewHolder();
				// Uses the same row layout as the product list, so the same holder fields are
				// filled with plan data.
				convertView = mInflater.inflate(R.layout.item_coachfirst, null,false);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			//对数据进行加载
			PlanInfo item = list.get(position);
			holder.tv_name.setText(item.planName);
			holder.tv_descr.setText(item.briefing);
			holder.tv_count.setText("已售"+item.saleout);
			// The plan's unit price is shown as given, with no special case for zero unlike the
			// product list.
			holder.tv_price.setText(item.unitPrice);
			ImageLoaderUtil.displayImage("http://www.fitness-app.example/picture/"+item.image1, holder.image);
			return convertView;
		}
		/**
		 * 控件的绑定
		 */
		private class ViewHolder
		{
			TextView tv_name;
			TextView tv_descr;
			TextView tv_price;
			TextView tv_count;
			ImageView image;
		}
		
	}
}

/*
 * Lists the user's coupons in a pull-to-refresh RecyclerView and, when opened with "isChoose",
 * lets a tap on a row hand the chosen coupon back to the caller. loadData sends the user's uuid
 * and the order type, with a choose flag of 1 or 0 passed separately to UIDataProcess. The reply
 * then fills LvAdapter or switches LoadingViewLayout to its empty or error view. Each successful
 * load clears the rows before adding new ones, so refreshes replace the list rather than append to
 * it. The toolbar's right title opens ActiveCouponsActivity, and a RESULT_OK return reloads the
 * list.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.TicketList;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.DateUtil;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 优惠券
 * 
 */
public class CouponsActivity extends BaseActivity {
	/**
	 * These fields are set by ButterKnife.bind in onCreate and are null before that call.
	 */
	@Bind(R.id.recyclerView) RecyclerView mRecyclerView;
	@Bind(R.id.swipeRl) SwipeRefreshMoreLayout swipeLayout;
	@Bind(R.id.toolbar_right_title) TextView rightTV;
	
	/**
	 * Read from the "isChoose" extra in init; it decides each row's status text, whether a row tap
	 * returns a result, and the flag sent with the request.
	 */
	private boolean isChoose;
	private LvAdapter adapter;
	/**
	 * Wraps swipeLayout to swap between the loading, content, empty and error states.
	 */
	private LoadingViewLayout loadingView;
	private String orderType;// 订单类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		ButterKnife.bind(this);
		setTitle("我的优惠券");
		orderType = getIntent().getStringExtra("orderType");
		// A missing or empty extra falls back to "0", so the request always carries an orderType.
		if(TextUtils.isEmpty(orderType)) {
			orderType = "0";
		}
		init();
	}
	
	@OnClick({R.id.toolbar_right_title})
	public void btnClick(View v) {
		switch(v.getId()){
			case R.id.toolbar_right_title:
				Intent intent = new Intent(CouponsActivity.this, ActiveCouponsActivity.class);
				// Request code 1111 ties this launch to the reload in onActivityResult.
				startActivityForResult(intent, 1111);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for request 1111 triggers a reload.
		if(resultCode == RESULT_OK) {
			switch(requestCode){
			case 1111:
				loadData();
			break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void init(){
		setToolbarRightText(rightTV, "激活");
		isChoose = getIntent().getBooleanExtra("isChoose", false);
		loadingView = new LoadingViewLayout(this,swipeLayout);
		// The error view's button shows the loading state again and retries the same request.
		loadingView.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingView.showLoading();
				loadData();
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new LvAdapter();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//纵向
		// The RecyclerView gets LvAdapter inside ExRcvAdapterWrapper; row data is still added and
		// cleared through adapter.
		ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter,linearLayoutManager);
		mRecyclerView.setAdapter(adapterWrapper);
		
		// The first load shows the loading view; later pull-to-refresh loads rely on the swipe
		// spinner instead.
		loadingView.showLoading();
		loadData();
	}

	/**
	 * 获取优惠券图片背景
	 */
	private int getRandomBg() {
		int bg = R.drawable.coupons_red;
		int index = new Random().nextInt(3);
		switch (index) {
			case 1:
				bg = R.drawable.coupons_blue;
			break;

			case 2:
				bg = R.drawable.coupons_orange;
			break;

			case 3:
				bg = R.drawable.coupons_yellow;
			break;

			default:
			break;
		}
		return bg;
	}

	private void loadData() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.message);
		// chooseFlag is 1 in choose mode and 0 otherwise, and it goes to reqData as a separate
		// argument rather than inside params.
		int chooseFlag = 0;
		if(isChoose) {
			chooseFlag = 1;
		}
		params.put("orderType", orderType);
		UIDataProcess.reqData(TicketList.class, params, chooseFlag, new IResponseListener() {
			@Override
			public void onSuccess(Object data) {
				TicketList ticketList = (TicketList) data;
				// A successful reply clears the old rows first; a null or empty tickets list then
				// shows the empty view instead of the content.
				if(ticketList.success){
					adapter.clearAll();
					List<TicketList.TicketData> tickets = ticketList.tickets;
					if(tickets != null && tickets.size() > 0) {
						loadingView.showContentView();
						adapter.addAll(tickets);
					} else {
						loadingView.showEmptyNoImage();
					}
				} else {
					// When success is false, the error view is shown and the adapter's current
					// rows are left as they were.
					loadingView.showError();
				}
			}

			@Override
			public void onRuning(Object progress) {
				
			}

			@Override
			public void onReqStart() {
			
			}

			@Override
			public void onFinish() {
				// Both onFinish and onFailure stop the pull-to-refresh spinner, so it stops
				// whichever way the request ends.
				swipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(Object error) {
				swipeLayout.setRefreshing(false);
				loadingView.showError();
			}
		});
	}

	class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
		/**
		 * Owned by the adapter; the rows are rebuilt only through clearAll and addAll.
		 */
		private List<TicketList.TicketData> list = new ArrayList<>();

		public void addAll(List<TicketList.TicketData> list) {
			// Appends rather than replaces, which is why loadData calls clearAll before it.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public void clearAll() {
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, parent, false);
			ViewHolder holder = new ViewHolder(v);
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final TicketList.TicketData item = list.get(position);

			holder.tv_name.setText(item.name);

			// An empty applyRange shows the "all" scope text; otherwise the range is appended
			// after the same label.
			if(TextUtils.isEmpty(item.applyRange)){
				holder.tv_dsc.setText("适用范围：全部");
			} else {
				holder.tv_dsc.setText("适用范围：" + item.applyRange);
			}

			// The price is shown through String.valueOf with no currency formatting.
			holder.tv_price.setText(String.valueOf(item.price));

			if(isChoose){
				holder.tv_status.setText("立即使用");
			} else {
				holder.tv_status.setText("下单时使用");
			}

			// The validity text comes from DateUtil, given activeDate, the YMD format,
			// Calendar.DATE and item.period; with no activeDate the line is blank.
			if(!TextUtils.isEmpty(item.activeDate)){
				holder.tv_time.setText("使用时间：" + DateUtil.getStringByOffset(item.activeDate, DateUtil.dateFormatYMD, Calendar.DATE, item.period));
			} else {
				holder.tv_time.setText("");
			}
			// A new listener is made on each bind so it captures this row's item. Only in choose
			// mode does a tap return the item under "data" with RESULT_OK and close the screen,
			// which requires TicketData to be a type putExtra accepts.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isChoose){
						Intent data = new Intent();
						data.putExtra("data", item);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			@Bind(R.id.tv_name)TextView tv_name;
			@Bind(R.id.tv_dsc)TextView tv_dsc;
			@Bind(R.id.tv_time)TextView tv_time;
			@Bind(R.id.tv_price)TextView tv_price;
			@Bind(R.id.tv_status)TextView tv_status;
			@Bind(R.id.ll) LinearLayout ll;

			/**
			 * Binding happens once per holder; onBindViewHolder then only updates the texts.
			 */
			public ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}
}

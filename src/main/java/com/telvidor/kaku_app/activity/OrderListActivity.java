/*
 * Shows the user's orders in a paged pull-to-refresh list and sends a tapped order either to
 * payment or to review. loadData serves both refresh and load-more, asking for 20 orders per page
 * with Index as the page number, and totalDataCount tells the list whether more pages remain.
 * reqGen is raised on each refresh so that replies to older requests are dropped. Items with
 * status "0" open ConfigOrderActivity; other items that are not yet reviewed open
 * OrderCommentActivity, and a RESULT_OK from it triggers a fresh reload.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.OrderData;
import com.telvidor.kaku_app.bean.OrderList;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener {

	private LvAdapter adapter;
	private XListView listView;
	/**
	 * Load-more stops once the adapter holds this many rows; after a full page it is set just
	 * above the count so the next load-more still passes.
	 */
	private int totalDataCount = 1;
	/**
	 * Next page to request, starting at 1 and advanced only when a page returns items.
	 */
	private int Index = 1;
	/**
	 * Generation counter raised on each refresh; each request captures it and ignores its reply if
	 * it has changed.
	 */
	private int reqGen;
	private int clickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_jianyou);
		setTitleText("订单管理");
		setLogo(R.drawable.button_selector_back);
		init();
	}

	private void init() {
		listView = (XListView) findViewById(R.id.lv_jianyou);
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by the list header
				OrderList.OrderListItem item = adapter.list.get(position - 1);
				// Pay, name and cost details are copied into an OrderData for the payment screen.
				if ("0".equals(item.status)) {
					OrderData order = new OrderData();
					order.payNo = item.payNo + "";
					order.cost = item.orderMoney + "";
					order.name = item.name;
					Intent it = new Intent();
					it.setClass(OrderListActivity.this, ConfigOrderActivity.class);
					it.putExtra("data", order);
					startActivity(it);
				} else {
					// Items with isappraise "1" do nothing when tapped.
					if (!"1".equals(item.isappraise)) {
						Intent intent = new Intent(OrderListActivity.this, OrderCommentActivity.class);
						intent.putExtra("data", (Serializable) adapter.list.get(position - 1));
						// Request code 1111 matches onActivityResult, which reloads from page one
						// after a review succeeds.
						startActivityForResult(intent, 1111);
						clickPosition = position - 1;
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1111:
				listView.startPullRefresh();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}

	private void loadData(boolean isrefresh) {
		// Resetting before the check below makes it pass, since an empty adapter holds 0 rows,
		// fewer than 1.
		if (isrefresh) {
			Index = 1;
			totalDataCount = 1;
			reqGen++;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		// After a full page of 20, totalDataCount is 30, so 20 rows let page 2 load; after a short
		// page it is 1 and any non-empty list returns here.
		if (adapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
			return;
		} else {
			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("pageSize", "20");
			params.put("currentPage", Index + "");
			final int gen = reqGen;
			UIDataProcess.reqData(OrderList.class, params, null, new IResponseListener() {

				@Override
				public void onSuccess(Object result) {
					// A refresh started after this request has cleared the list, so adding this
					// page would mix in stale rows.
					if (gen != reqGen) {
						return;
					}
					OrderList fm = (OrderList) result;
					if (fm != null) {
						if (fm.success) {
							List<OrderList.OrderListItem> data = fm.items;
							if (data != null && data.size() > 0) {
								adapter.addAll(data);
								Index++;
							}
							// a short page means there is nothing more to load
							if (data == null || data.size() < 20) {
								totalDataCount = 1;
							} else {
								// The extra 10 only has to keep the target above the current
								// count.
								totalDataCount = adapter.getCount() + 10;
							}
							listView.setTotalDataCount(totalDataCount);
							listView.notifyFootViewTextChange();
						} else {
							totalDataCount = 1;
							listView.notifyFootViewTextChange();
						}
					} else {
						// A null result sets 0, so every later load-more returns before making a
						// request.
						totalDataCount = 0;
						listView.notifyFootViewTextChange();
					}
				}

				@Override
				public void onRuning(Object value) {

				}

				@Override
				public void onReqStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(Object error) {
					// Index and totalDataCount are left as they were, so a retry asks for the same
					// page again.
					showToast("请检查网络");
					listView.notifyFootViewTextChange();
				}
			});
		}
	}

	/**
	 * getItem returns null, so the click handler reads rows straight from list.
	 */
	private class LvAdapter extends BaseAdapter {
		private List<OrderList.OrderListItem> list = new ArrayList<OrderList.OrderListItem>();

		public void addAll(List<OrderList.OrderListItem> o) {
			list.addAll(o);
			notifyDataSetChanged();
		}

		public void clear() {
			list.clear();
			notifyDataSetChanged();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_orderlist, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderList.OrderListItem item = list.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_num.setText(item.no);
			// Uses the same status test as the click handler to pick the button label.
			if ("0".equals(item.status)) {
				holder.tv_check.setText("付款");
			} else {
				holder.tv_check.setText("评价");
			}
			return convertView;
		}

		private class ViewHolder {

			TextView tv_num;
			TextView tv_name;
			TextView tv_check;
		}
	}

}

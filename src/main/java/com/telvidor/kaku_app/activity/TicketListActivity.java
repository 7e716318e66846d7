/*
 * Shows the user's coupons in a pull-to-refresh XListView, in one of two modes chosen by the
 * "isChoose" intent extra. In browse mode an extra action-bar button opens ActiveTicketActivity
 * with request code 1111, and a RESULT_OK from it triggers a refresh. In choose mode the request
 * adds productType as orderType with type 1, rows show a price and a radio button, and tapping a
 * row returns that coupon's price and ticketId to the caller. Each refresh goes through onRefresh
 * to loadData, which replaces the adapter's rows or clears them and shows the empty label.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.TicketList;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TicketListActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView listView;
	private LvAdapter adapter;
	private TextView tv;
	/**
	 * Fixed in onCreate from the intent, and then read by init, loadData and the adapter's
	 * getView.
	 */
	private boolean isChoose;
	private String productType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_ticket);
		setTitleText("可用优惠券");
		setLogo(R.drawable.button_selector_back);
		isChoose = getIntent().getBooleanExtra("isChoose", false);
		productType = getIntent().getStringExtra("productType");
		// The activate button exists only in browse mode, so a chooser cannot start activation.
		if (!isChoose) {
			addRightTextView(R.drawable.btn_buy, "激活").setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TicketListActivity.this,ActiveTicketActivity.class);
					startActivityForResult(intent, 1111);
				}
			});
		}
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped here, and the super call is skipped as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1111:
				// Reloads the list so a newly activated coupon appears.
				listView.startPullRefresh();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void init(){
		listView = (XListView) findViewById(R.id.lv_jianyou);
		// Empty-state label, shown only when a successful response has no tickets.
		tv = (TextView) findViewById(R.id.tv_no);
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		// Paging is off because each response holds the whole list; onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// This is the only load trigger in the class; the listener is registered on the line
		// before so that the refresh can reach onRefresh and then loadData.
		listView.startPullRefresh();
		if (isChoose) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is offset by one for the list header
					Intent data = new Intent();
					data.putExtra("price", adapter.list.get(position-1).price);
					data.putExtra("ticketId", adapter.list.get(position-1).ticketId);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
		
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void loadData(){
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// type is 1 only in choose mode, and it is sent together with orderType; otherwise it is
		// 0.
		int type = 0;
		if (isChoose) {
			type=1;
			params.put("orderType", productType);
		}
		UIDataProcess.reqData(TicketList.class, params, type, new IResponseListener() {
			
			@Override
			public void onSuccess(Object result) {
				TicketList ticketList = (TicketList) result;
				if (ticketList.success) {
					List<TicketList.TicketData> data = ticketList.tickets;
					if (data != null && data.size() > 0) {
						// addAll clears the list first, so each refresh replaces the rows rather
						// than appending to them.
						adapter.addAll(data);
						tv.setVisibility(View.GONE);
					}else{
						// A null or empty ticket list counts as empty: the old rows are removed
						// and the label is shown.
						adapter.clear();
						tv.setVisibility(View.VISIBLE);
					}
					listView.notifyFootViewTextChange();
				}else{
					// When the server reports failure the current rows stay and the label is
					// hidden, so the previous list remains visible while the message is shown.
					listView.notifyFootViewTextChange();
					tv.setVisibility(View.GONE);
					showToast(ticketList.message);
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
				
			}
			
			@Override
			public void onFailure(Object error) {
				// On a network failure the current rows are also kept; only the footer text is
				// updated.
				showToast("请检查网络");
				listView.notifyFootViewTextChange();
			}
		});
	}
	
	private class LvAdapter extends BaseAdapter{
		/**
		 * This list is what the row-click handler indexes, because getItem always returns null.
		 */
		private List<TicketList.TicketData> list = new ArrayList<TicketList.TicketData>();
		
		public void addAll(List<TicketList.TicketData> o){
			list.clear();
			list.addAll(o);
			notifyDataSetChanged();
		}
		
		public void clear(){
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
			ViewHolder holder = null;
			
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ticketlist, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
				holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
				holder.ll_fw = (LinearLayout) convertView.findViewById(R.id.ll_fw);
				holder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Row visibility is set on every bind, because a recycled row may have been set up in
			// the other mode.
			if (isChoose) {
				holder.ll_time.setVisibility(View.GONE);
				holder.ll_fw.setVisibility(View.GONE);
				holder.rb.setVisibility(View.VISIBLE);
				holder.ll_price.setVisibility(View.VISIBLE);
			}else{
				holder.ll_time.setVisibility(View.VISIBLE);
				holder.ll_fw.setVisibility(View.VISIBLE);
				holder.rb.setVisibility(View.GONE);
				holder.ll_price.setVisibility(View.GONE);
			}
			TicketList.TicketData item = list.get(position);
			holder.tv_name.setText(item.name);
			// The double is concatenated directly, so a price of 5 shows as "5.0元".
			holder.tv_price.setText(item.price+"元");
			if (!TextUtils.isEmpty(item.activeDate)) {
				// Shows activeDate shifted by period units of Calendar.DATE in dateFormatYMD; for
				// example, a period of 30 shifts it by 30 days. Rows without activeDate show an
				// empty time.
				holder.tv_time.setText(AbDateUtil.getStringByOffset(item.activeDate, AbDateUtil.dateFormatYMD, Calendar.DATE, item.period));
			}else{
				holder.tv_time.setText("");
			}
			holder.tv_other.setText(item.applyRange);
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView tv_name,tv_time,tv_other,tv_price;
			RadioButton rb;
			LinearLayout ll_time,ll_fw,ll_price;
		}
	}
}

/*
 * Lets the user pick a date and one order from a list, then submits a signing request for that
 * order. onCreate builds the views and reads the integer "data" extra into key, then calls
 * findOrder, which fetches the orders for key and refreshes the list. Tapping a row stores
 * clickPosition and redraws the list so that only that row's radio button is checked. The confirm
 * button runs sign, which requires a date and a row, sends the order id, date, key and typed
 * amount, and closes the screen once the user acknowledges the success dialog.
 */
package com.telvidor.kaku_app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindOrder;
import com.telvidor.kaku_app.bean.FindOrderItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.QianDaoSign;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class QianDaoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// 签到的时候选择日期与订单
	/** 点击输出时间 */
	@ViewInject(id = R.id.tv_qiandaodetail_time)
	private TextView tv_time;
	/**
	 * Inflated once in init and reused as the dialog content each time the time label is tapped.
	 */
	private View mTimeView1 = null;
	@ViewInject(id = R.id.lv_qiandaodetail)
	private ListView lv;
	private LvAdapter adapter;

	/**
	 * Index into orderItems of the selected row; -1 means nothing is chosen, which sign rejects.
	 */
	private int clickPosition = -1;

	/**
	 * Starts empty so the adapter reports zero rows until findOrder succeeds; a successful
	 * response then replaces it with the server's list.
	 */
	private List<FindOrderItem> orderItems = new ArrayList<FindOrderItem>();
	/**
	 * Stays 0 when the intent has no extras, and Bundle.getInt also returns 0 for a missing "data"
	 * key; it is sent as "id" in both requests.
	 */
	private int key;// 从上个页面传来的数据
	@ViewInject(id = R.id.btn_qiandaodetail_config)
	private Button btn_config;
	@ViewInject(id = R.id.et_qiandaodetail_money)
	private EditText et_money;
	@ViewInject(id = R.id.ll_money)
	private LinearLayout ll_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_qiandaodetail);
		FinalActivity.initInjectedView(this);// 不能省略
		setTitleText("签单");
		// init must run before findOrder because init reads key from the intent and findOrder
		// sends it; in the reverse order the request would carry 0.
		init();
		findOrder();
	}

	private void init() {
		mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
		btn_config.setOnClickListener(this);
		tv_time.setOnClickListener(this);

		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickPosition = position;
				// Redrawing makes getView compare each row with the new clickPosition, which
				// unchecks the previously selected radio button.
				adapter.notifyDataSetChanged();
				// The amount row appears only when the product type string is exactly "3"; sign
				// reads et_money whether or not the row is visible.
				if ("3".equals(orderItems.get(position).getProduct()
						.getProType())) {
					// 此类产品可填金额
					ll_money.setVisibility(View.VISIBLE);
				} else {
					ll_money.setVisibility(View.GONE);
				}
			}
		});
		// Wires the picker inside mTimeView1 to tv_time; sign later reads the chosen date back
		// from tv_time's text.
		initWheelDate(mTimeView1, tv_time);
		Intent it = getIntent();
		// 读取上个页面传来的数据
		if (it != null) {
			Bundle b = it.getExtras();
			if (b != null) {
				key = b.getInt("data");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qiandaodetail_time:
			showDialog(1, mTimeView1, 40);
			break;
		case R.id.btn_qiandaodetail_config:
			sign();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the date before the order, so with neither chosen only the date toast appears; money
	 * is sent as typed, possibly empty.
	 */
	private void sign() {
		String data = tv_time.getText().toString();
		String money = et_money.getText().toString();
		if (StrUtil.isEmpty(data)) {
			showToast("请选择日期");
			return;
		}
		if (clickPosition == -1) {
			showToast("请选择订单");
			return;
		}
		String orderId = orderItems.get(clickPosition).getId();
		LoginBean userdata = this.getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The value sent as uuid is the message field of the stored login data.
		params.put("uuid", userdata.getMessage());
		params.put("id", key);
		params.put("orderId", orderId);
		params.put("signDate", data);
		params.put("money", money);
		UIDataProcess.reqData(QianDaoSign.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						QianDaoSign fm = (QianDaoSign) result;
						if (fm != null) {
							// finish runs only from the dialog's button, so the screen stays open
							// until the success message is acknowledged.
							if (fm.getSuccess()) {
								dialogOpenNotCancel("签单", "本次签单成功",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										});
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("数据请求失败");
						}
					}

					@Override
					public void onRuning(Object result) {
					}

					@Override
					public void onReqStart() {
						// The progress dialog opened here is closed in onFinish.
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object result) {
						showToast("请检查网络");
					}
				});
	}

	/**
	 * Loads the orders for key; on success the list is replaced and redrawn, otherwise a toast
	 * reports the server message or a failed request.
	 */
	private void findOrder() {
		LoginBean userdata = this.getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", key);
		UIDataProcess.reqData(FindOrder.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						FindOrder fm = (FindOrder) result;
						if (fm != null) {
							if (fm.getSuccess()) {
								// The adapter reads the orderItems field on every call, so
								// replacing the reference and notifying is enough to show the new
								// rows.
								orderItems = fm.getItems();
								adapter.notifyDataSetChanged();
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("订单数据请求失败");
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
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object result) {
						showToast("请检查网络");
					}
				});
	}

	/**
	 * Reads the activity's orderItems and clickPosition directly; the item click listener works
	 * from the position, not from getItem or getItemId.
	 */
	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderItems.size();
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
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_choiceorder,
						null, false);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_item_choiceorder);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.rb = (RadioButton) convertView
						.findViewById(R.id.rb_item_choiceorder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The checked state is set on every bind because a recycled row still carries the
			// previous row's state.
			if (clickPosition == position) {
				holder.rb.setChecked(true);
			} else {
				holder.rb.setChecked(false);
			}
			holder.tv_num.setText(orderItems.get(position).getNo());
			holder.tv_name.setText(orderItems.get(position).getProduct().name);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_num, tv_name;
			RadioButton rb;
		}
	}

}

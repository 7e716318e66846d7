/*
 * Shows one bookable slot, lets the user narrow its start and end within the slot, and prices the
 * choice before handing it to SubmitOrderActivity. Each time wheel's confirm handler resets an
 * out-of-range value to the slot's own bound and then recomputes the price as rate × minutes / 60,
 * using cost2 as the rate for members and cost1 otherwise. btnClick opens the wheels and, on
 * confirm, rebuilds full date-time strings from planDate for the Product.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.LoadFactroy.FactoryCosts;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.utils.AbDateUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ReservePlaceDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(id = R.id.tv_to)
	private TextView tv_to;
	@ViewInject(id = R.id.tv_price)
	private TextView tv_price;
	@ViewInject(id = R.id.ll_from, click = "btnClick")
	private LinearLayout ll_from;
	@ViewInject(id = R.id.ll_to, click = "btnClick")
	private LinearLayout ll_to;

	@ViewInject(id = R.id.btn_config, click = "btnClick")
	private Button btn_config;

	/**
	 * Slot passed as the "data" extra; its sp_starttime and sp_endtime hold only the time part.
	 */
	private FactoryCosts data;
	private boolean isMember;
	private String name;
	private View mTimeView3 = null;
	private View mTimeView2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_reserve_place_detail);
		FinalActivity.initInjectedView(this);
		setTitleText("场地预订");
		setLogo(R.drawable.button_selector_back);
		init();
	}

	private void init() {
		data = (FactoryCosts) getIntent().getSerializableExtra("data");
		isMember = getIntent().getBooleanExtra("isMember", false);
		name = getIntent().getStringExtra("name");
		tv_name.setText(name);
		tv_time.setText(data.planDate);
		// The plain rate is shown first; the end of init replaces it with the computed total when
		// compare2Date does not report the start after the end.
		if (isMember) {
			tv_price.setText(data.cost2);
		} else {
			tv_price.setText(data.cost1);
		}

		mTimeView3 = mInflater.inflate(R.layout.choose_two, null);
		// Two separate wheel views, one per field, so each keeps its own position.
		mTimeView2 = mInflater.inflate(R.layout.choose_two, null);
		initWheelTime(mTimeView3, tv_to, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks run in order and the price is then recomputed from whatever text
				// remains, so a reset value is priced too.
				if (AbDateUtil.compare2Date(tv_starttime.getText().toString(),
						tv_to.getText().toString())) {
					showToast("开始时间不能大于结束时间");
					tv_to.setText(data.sp_endtime);
				}
				if (AbDateUtil.compare2Date(tv_to.getText().toString(),
						data.sp_endtime)) {
					showToast("请在可预订时间段内选择");
					tv_to.setText(data.sp_endtime);
				}
				int min = AbDateUtil.compare2DateGetMin(tv_starttime.getText()
						.toString(), tv_to.getText().toString());
				if (isMember) {
					// Example: a cost2 of "60" and 90 minutes give 60 × 90 / 60.0 = 90.0, shown as
					// "90.0".
					tv_price.setText(Double.parseDouble(data.cost2) * min / 60.0
							+ "");
				} else {
					tv_price.setText(Double.parseDouble(data.cost1) * min / 60.0
							+ "");
				}
			}
		});

		initWheelTime(mTimeView2, tv_starttime, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AbDateUtil.compare2Date(tv_starttime.getText().toString(),
						tv_to.getText().toString())) {
					showToast("开始时间不能大于结束时间");
					tv_starttime.setText(data.sp_starttime);
				}
				// compare2Date receives the slot start first here, the reverse argument order of
				// the check above.
				if (AbDateUtil.compare2Date(data.sp_starttime, tv_starttime
						.getText().toString())) {
					showToast("请在可预订时间段内选择");
					tv_starttime.setText(data.sp_starttime);
				}
				int min = AbDateUtil.compare2DateGetMin(tv_starttime.getText()
						.toString(), tv_to.getText().toString());
				if (isMember) {
					tv_price.setText(Double.parseDouble(data.cost2) * min / 60.0
							+ "");
				} else {
					tv_price.setText(Double.parseDouble(data.cost1) * min / 60.0
							+ "");
				}
			}
		});
		// The fields start at the slot's full range, so the first price covers the whole slot.
		tv_starttime.setText(data.sp_starttime);
		tv_to.setText(data.sp_endtime);
		if (!AbDateUtil.compare2Date(tv_starttime.getText().toString(),
				tv_to.getText().toString())) {
			int min = AbDateUtil.compare2DateGetMin(tv_starttime.getText()
					.toString(), tv_to.getText().toString());
			if (isMember) {
				tv_price.setText(Double.parseDouble(data.cost2) * min / 60.0 + "");
			} else {
				tv_price.setText(Double.parseDouble(data.cost1) * min / 60.0 + "");
			}
		}
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_from:
			showDialog(1, mTimeView2, 40);
			break;
		case R.id.ll_to:
			showDialog(1, mTimeView3, 40);
			break;
		case R.id.btn_config:
			// The check parses the displayed text. Only a price of zero blocks the order.
			if (Double.parseDouble(tv_price.getText().toString()) == 0) {
				showToast("请选择正确的时间");
				break;
			}
			Product productInfo = new Product();
			productInfo.id = data.id+"";
			productInfo.setName(name);
			productInfo.setCost(Double.parseDouble(tv_price.getText()
					.toString()));
			// planDate is put back in front of each time, restoring the "date time" form that
			// ReservePlaceActivity stripped off.
			productInfo.setStartTime(data.planDate + " "
					+ tv_starttime.getText().toString());
			productInfo.setEndTime(data.planDate + " "
					+ tv_to.getText().toString());
			Intent intent = new Intent(this, SubmitOrderActivity.class);
			intent.putExtra("data", productInfo);
			// Product type "4" matches the one checkMember sends.
			intent.putExtra("productType", "4");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}

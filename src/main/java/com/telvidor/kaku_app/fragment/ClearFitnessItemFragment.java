/*
 * Clears a plan over a date range. Two text fields are filled by wheel date pickers that the host
 * activity builds, and the confirm button sends the range, the user's uuid and an optional id as a
 * ClearPlan request. mode and id come from the fragment arguments and are passed on unchanged.
 * After a successful reply the fragment pops itself off the back stack and, when the host is
 * SecendPageFrameActivity, refreshes its calendar.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.SecendPageFrameActivity;
import com.telvidor.kaku_app.bean.ClearPlan;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.StrUtil;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ClearFitnessItemFragment extends BaseFragment {

	private View view;
	private int mode;
	private View mTimeView2;
	private View mTimeView3;

	private String id;

	@ViewInject(id = R.id.time1)
	private EditText tv_from;
	@ViewInject(id = R.id.time2)
	private EditText tv_to;
	@ViewInject(id = R.id.btn1, click = "btnClick")
	private ImageView btn1;
	@ViewInject(id = R.id.btn2, click = "btnClick")
	private ImageView btn2;
	@ViewInject(id = R.id.button1, click = "btnClick")
	private Button button1;
	@ViewInject(id = R.id.button2, click = "btnClick")
	private Button button2;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// When the view already exists it is only detached from its old parent and not added to
		// contentLayout again; inflation, injection and argument reading happen only on the first
		// call.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(R.layout.clear_plan_item, null);
			contentLayout.addView(view, layoutParamsFF);
			// Binds the @ViewInject fields and their btnClick handlers; these fields stay null
			// until this runs, so it must come before initWheelDate and the listeners below.
			FinalActivity.initInjectedView(this, view);

			Bundle bundle = getArguments();
			if (bundle != null) {
				mode = bundle.getInt("mode");
				id = bundle.getString("id");
			}
			setLogo(R.drawable.button_selector_back);
			setTitleText("清除计划");
			setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

			// Each field gets its own picker view, and initWheelDate ties each picker to its
			// EditText.
			mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
			mTimeView3 = mInflater.inflate(R.layout.choose_three, null);

			act.initWheelDate(mTimeView2, tv_from);
			act.initWheelDate(mTimeView3, tv_to);
			tv_from.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView2, 40);
				}
			});
			tv_to.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView3, 40);
				}
			});
		}
	}

	private void clearPlan() {
		// The checks run in order and stop at the first failure: empty start, empty end, then
		// identical text; the two dates are compared only as strings, for equality.
		if (StrUtil.isEmpty(tv_from.getText().toString())) {
			act.showToast("请选择开始时间");
		} else if (StrUtil.isEmpty(tv_to.getText().toString())) {
			act.showToast("请选择结束时间");
		} else if (tv_from.getText().toString().equals(tv_to.getText().toString())) {
			act.showToast("开始时间不能与结束时间相同");
		} else {
			LoginBean userdata = MyApp.getInstance().getUserData();

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("startDate", tv_from.getText().toString());
			params.put("endDate", tv_to.getText().toString());
			// id is sent only when it is non-null and non-empty.
			if(id!=null && id.length()>0){
				params.put("id", id);
			}
			UIDataProcess.reqData(ClearPlan.class, params, mode, new ResponseListener(act) {

				@Override
				public void onSuccess(Object result) {
					ClearPlan data = (ClearPlan) result;
					if (data != null) {
						if (data.success) {
							act.showToast("清除成功");
							// Pops the fragment first, then asks the host to refresh its calendar;
							// hosts of any other type skip the refresh.
							getFragmentManager().popBackStack();
							if (act instanceof SecendPageFrameActivity) {
								((SecendPageFrameActivity) act).refreshCalendar(1);
							}
						} else {
							act.showToast("请求操作失败");
						}
					}
				}
			});
		}
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			clearPlan();
			break;
		case R.id.button2:
			getFragmentManager().popBackStack();
			break;
		case R.id.btn1:
			act.showDialog(1, mTimeView2, 40);
			break;
		case R.id.btn2:
			act.showDialog(1, mTimeView3, 40);
			break;
		}
	}
}

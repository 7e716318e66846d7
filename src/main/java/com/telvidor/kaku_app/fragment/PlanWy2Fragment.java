/*
 * Collects four text entries and a sex choice for the host activity. The view is inflated once and
 * then reused. A radio group listener keeps sex up to date, and getValues checks the entries in
 * field order and shows a toast for the first blank one.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.ixvovan.ecartoon.utils.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanWy2Fragment extends BaseFragment{

	@ViewInject(id = R.id.et_shenggao)
	private EditText et_shenggao;
	@ViewInject(id = R.id.et_tizhong)
	private EditText et_tizhong;
	@ViewInject(id = R.id.et_yaowei)
	private EditText et_yaowei;
	@ViewInject(id = R.id.et_wotui)
	private EditText et_wotui;
	@ViewInject(id = R.id.rg)
	private RadioGroup rg;
	/**
	 * Defaults to "M" until the radio group reports a change, so getSex returns "M" if the group
	 * is never touched.
	 */
	private String sex = "M";
	private View mView;
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView != null) {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		} else {
			mView = act.getLayoutInflater().inflate(
					R.layout.fragment_plan_wy2, null);
			FinalActivity.initInjectedView(this, mView);

			initView();
		}

		return mView;
	}
	
	public String getSex(){
		return sex;
	}
	
	private void initView() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than cb_nan, including -1 when the group is cleared, maps
				// to "F".
				sex = (checkedId == R.id.cb_nan)?"M":"F";
			}
		});
	}
	
	public String[] getValues(){
		String value1 = et_shenggao.getEditableText().toString();
		String value2 = et_tizhong.getEditableText().toString();
		String value3 = et_yaowei.getEditableText().toString();
		String value4 = et_wotui.getEditableText().toString();
		// Stops at the first field that Utils.isBlank flags, so each call shows at most one toast
		// and the caller gets null instead of a partial array.
		if(Utils.isBlank(value1)){
			act.showToast("请填写身高");
			return null;
		}else if(Utils.isBlank(value2)){
			act.showToast("请填写体重");
			return null;
		}else if(Utils.isBlank(value3)){
			act.showToast("请填写腰围");
			return null;
		}else if(Utils.isBlank(value4)){
			act.showToast("请填写最大卧推重量");
			return null;
		}else{
			// Order is et_shenggao, et_tizhong, et_yaowei, et_wotui; callers index the array by
			// that position.
			String[] values = new String[]{value1.toString(),value2.toString(),value3.toString(),value4.toString()};
			System.out.println("values=="+values.toString());
			return values;
		}
	}
}

/*
 * Lets the user pick a height in centimetres on a scroll wheel and saves it as a SaveHeight
 * request. initWheel fills the first wheel with the numbers 0 to 250, and the second only shows a
 * unit label. Tapping save reads the first wheel's current item into the height field and sends it
 * with the user's uuid. On success it returns the value to the caller as a string extra and
 * finishes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveHeight;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbStringWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.IResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingHeightActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.wheelView_height1)
	private AbWheelView mWheelView1;
	@ViewInject(id = R.id.wheelView_height2)
	private AbWheelView mWheelView2;
	/**
	 * A field rather than a local because save sets it and the later response callback reads it.
	 */
	private int height;

	@ViewInject(id = R.id.btn_settingHeight, click = "onClick")
	private Button btn_save;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initActionBar();
		setAbContentView(R.layout.activity_setting_height);
		FinalActivity.initInjectedView(this);

		setTitleText("身高");
		setLogo(R.drawable.button_selector_back);

		initWheel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingHeight:
			save();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化轮子 0-250cm
	 */
	private void initWheel() {
		mWheelView1.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView2.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));

		// Cyclic, so scrolling past 250 wraps back to 0. Item 150 is preselected, so saving
		// without touching the wheel submits 150.
		mWheelView1.setAdapter(new AbNumericWheelAdapter(0, 250));
		mWheelView1.setCyclic(true);
		mWheelView1.setLabel("");
		mWheelView1.setCurrentItem(150);
		mWheelView1.setValueTextSize(32);
		mWheelView1.setLabelTextSize(30);
		// ARGB value with alpha 0x80 over black, giving roughly half-transparent black label text.
		mWheelView1.setLabelTextColor(0x80000000);

		String temp[] = { "c m" };
		List<String> tempList = Arrays.asList(temp);
		// The unit wheel holds one entry and save never reads it; it only shows the unit beside
		// the number.
		mWheelView2.setAdapter(new AbStringWheelAdapter(tempList));
		mWheelView2.setCyclic(false);
		mWheelView2.setLabel("");
		mWheelView2.setCurrentItem(0);

		mWheelView2.setValueTextSize(32);
		mWheelView2.setLabelTextSize(30);
		mWheelView2.setLabelTextColor(0x80000000);
	}

	/*
	 * 保存
	 */
	private void save() {
		// The selected index is sent as the height; with the numeric range starting at 0, the
		// preselected index 150 goes out as 150.
		height = mWheelView1.getCurrentItem();

		final LoginBean userdata = getMyApplication().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("height", height);
		UIDataProcess.reqData(SaveHeight.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object fleshResp) {
						SaveHeight fm = (SaveHeight) fleshResp;

						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("保存成功！");

								Intent data = new Intent(); 
								// The request carries height as an int, but the result extra is a
								// String such as "150", like the string extras the other settings
								// screens return.
								data.putExtra("height", height + ""); 
								setResult(RESULT_OK, data);
								finish();
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}

					}

					@Override
					public void onRuning(Object fleshResp) {
					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object fleshResp) {
						showToast("请检查网络");
					}
				});
	}
}

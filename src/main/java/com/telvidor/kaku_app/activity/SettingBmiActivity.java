/*
 * Collects an upper and a lower threshold from two text fields, requires both to be non-empty, and
 * sends them with the user's uuid as a SaveBmi request through UIDataProcess.reqData. The
 * injection annotation wires the button to onClick, which validates and calls save. The response
 * listener shows a progress dialog while the request runs. On a successful reply it returns both
 * strings to the caller as result extras and finishes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveBmi;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingBmiActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.et_setting_bmi_up)
	private EditText et_up;

	@ViewInject(id = R.id.et_setting_bmi_down)
	private EditText et_down;

	@ViewInject(id = R.id.btn_settingBmi, click = "onClick")
	private Button btn_save;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initActionBar();
		setAbContentView(R.layout.activity_setting_bmi);
		// Binds the @ViewInject fields and the button's click handler to views of the layout just
		// set, so it has to follow setAbContentView.
		FinalActivity.initInjectedView(this);

		setTitleText("靶心率阈值");
		setLogo(R.drawable.button_selector_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingBmi:
			String bmiHigh = et_up.getText().toString();
			String bmiLow = et_down.getText().toString();

			// The upper value is checked first, so when both fields are empty only the upper-limit
			// prompt appears. Only emptiness is checked, and the text is sent as typed.
			if (StrUtil.isEmpty(bmiHigh)) {
				showToast("请输入靶心率阈值上限");
			} else if (StrUtil.isEmpty(bmiLow)) {
				showToast("请输入靶心率阈值下限");
			} else {
				save(bmiHigh, bmiLow);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 保存
	 */
	private void save(final String bmiHigh, final String bmiLow) {
		final LoginBean userdata = getMyApplication().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("bmiLow", bmiLow);
		params.put("bmiHigh", bmiHigh);
		UIDataProcess.reqData(SaveBmi.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object fleshResp) {
						// A null reply gets the generic failure prompt. A reply whose success flag
						// is false shows the server's message and leaves the screen open for
						// another try.
						SaveBmi fm = (SaveBmi) fleshResp;

						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("保存成功！");

								Intent data = new Intent(); 
								data.putExtra("bmiHigh", bmiHigh); 
								data.putExtra("bmiLow", bmiLow);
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

/*
 * Lets the user enter a single heart-rate value, rejects an empty field, and posts it with the
 * user's uuid as a SaveHeart request through UIDataProcess.reqData. onClick, bound to the save
 * button by the injection annotation, runs the check and calls save. The listener shows a progress
 * dialog during the request. When the server reports success, it returns the entered text to the
 * calling activity under the extra "heart" and finishes.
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
import com.ixvovan.ecartoon.bean.SaveHeart;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingHeartActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.et_setting_heart)
	private EditText et_heart;

	@ViewInject(id = R.id.btn_settingHeart, click = "onClick")
	private Button btn_save;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initActionBar();
		setAbContentView(R.layout.activity_setting_heart);
		FinalActivity.initInjectedView(this);

		setTitleText("静心率");
		setLogo(R.drawable.button_selector_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingHeart:
			String heart = et_heart.getText().toString();

			if (StrUtil.isEmpty(heart)) {
				showToast("请输入静心率");
			} else {
				save(heart);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 保存
	 */
	private void save(final String heart) {
		final LoginBean userdata = getMyApplication().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each save screen here identifies the user the same way, by the value of getMessage() on
		// the application's LoginBean.
		params.put("uuid", userdata.getMessage());
		params.put("heart", heart);
		UIDataProcess.reqData(SaveHeart.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object fleshResp) {
						SaveHeart fm = (SaveHeart) fleshResp;

						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("保存成功！");

								Intent data = new Intent(); 
								// The extra holds the text exactly as typed, not a number, so a
								// receiver needing a numeric value must parse it.
								data.putExtra("heart", heart); 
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

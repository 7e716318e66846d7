/*
 * Binds a mobile number to the account in two steps: the code button requests a verification code
 * for the typed number, and the save button submits the number with that code as a ValidMobile
 * request. When the code request succeeds, getCode disables the code button and starts a
 * countdown. In it, a worker thread posts remainTime once a second to a Handler that updates the
 * button text and decrements the value. remainTime is the state shared by that worker, the handler
 * and onDestroy. When save succeeds, it writes the number and a valid flag into the in-memory
 * LoginBean and returns the number to the caller.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.GetMobileCode;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.ValidMobile;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.et_setting_phone)
	private EditText et_phone;

	@ViewInject(id = R.id.et_setting_phone_code)
	private EditText et_code;

	@ViewInject(id = R.id.btn_settingPhone_code, click = "onClick")
	private Button btn_getCode;

	@ViewInject(id = R.id.btn_settingPhone, click = "onClick")
	private Button btn_save;

	/**
	 * Seconds left before the code button is enabled again: 120 when a countdown starts, and -1
	 * once it has ended or the screen is destroyed.
	 */
	private int remainTime;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown thread so it stops posting to the handler.
		remainTime = -1;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initActionBar();
		setAbContentView(R.layout.activity_setting_phone);
		FinalActivity.initInjectedView(this);

		setTitleText("绑定手机");
		setLogo(R.drawable.button_selector_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingPhone:
			String phone = et_phone.getText().toString();
			String code = et_code.getText().toString();
			if (StrUtil.isEmpty(phone)) {
				showToast("请输入手机号码");
			} else if (StrUtil.isEmpty(code)) {
				showToast("请输入验证码");
			} else {
				save(phone, code);
			}
			break;
		case R.id.btn_settingPhone_code:
			// Requesting a code needs only the number field; the code field is checked only when
			// saving.
			String mobile = et_phone.getText().toString();
			if (StrUtil.isEmpty(mobile)) {
				showToast("请输入手机号码");
			} else {
				getCode(mobile);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机
	 * 
	 * @param phone
	 * @param code
	 */
	private void save(final String phone, String code) {
		final LoginBean userdata = getMyApplication().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("mobile", phone);
		params.put("code", code);
		UIDataProcess.reqData(ValidMobile.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object fleshResp) {
						ValidMobile fm = (ValidMobile) fleshResp;

						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("验证成功！");

								// Modifies the LoginBean returned by getUserData directly, so code
								// holding that object sees the new number and mobileValid 1
								// without another fetch.
								userdata.mobilephone = phone;
								userdata.mobileValid = 1;

								Intent data = new Intent(); 
								data.putExtra("phone", phone); 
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

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getCode(String phone) {

		final LoginBean userdata = getMyApplication().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("mobile", phone);
		UIDataProcess.reqData(GetMobileCode.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object fleshResp) {
						GetMobileCode fm = (GetMobileCode) fleshResp;

						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("请求发送成功，请稍后");
								// Disabled before the countdown begins so a second tap cannot
								// start another thread while one runs. It is re-enabled only when
								// message 0 is handled.
								btn_getCode.setEnabled(false);

								remainTime = 120;
								// counts the resend button down once per second
								final Handler handler = new Handler() {

									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										// msg.what carries the remaining seconds. For example, 37
										// formats R.string.resend_code with 37, while 0 restores
										// the original label and enables the button.
										if (msg.what > 0) {
											btn_getCode
													.setText(String
															.format(getResources()
																	.getString(
																			R.string.resend_code),
																	msg.what));
										} else {
											btn_getCode.setEnabled(true);
											btn_getCode.setText("点击获取");
										}
										// The decrement happens in the handler after each message.
										// The worker stops after message 0 has been handled
										// and the value has dropped to -1, which is about 121
										// messages one second apart.
										remainTime--;
									}
								};
								// The loop reads remainTime, which the handler decrements and
								// onDestroy sets to -1, so the thread keeps sending until one of
								// those drives it below zero.
								new Thread(new Runnable() {

									@Override
									public void run() {
										while (remainTime >= 0) {
											try {
												handler.sendEmptyMessage(remainTime);
												Thread.sleep(1000);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}
								}).start();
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

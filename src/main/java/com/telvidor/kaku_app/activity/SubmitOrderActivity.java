/*
 * Order confirmation screen for a single product passed in the launching Intent, showing its name,
 * start time and price. The logged-in user's mobile number must be verified before an order can be
 * submitted: a code is requested, a background countdown drives the resend link through a Handler,
 * and a successful check updates the shared user data and hides the verification row. Submitting
 * then either builds an order locally for challenge entries or asks the server to create one, and
 * in both cases hands the order to ConfigOrderActivity and closes this screen.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.GetMobileCode;
import com.telvidor.kaku_app.bean.GetOrder;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.OrderData;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.bean.ValidMobile;
import com.jmvc.util.StrUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SubmitOrderActivity extends BaseActivity{
	@ViewInject(id = R.id.gameName)
	private TextView tv_gameName;

	@ViewInject(id = R.id.et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.et_code)
	private EditText et_code;
	@ViewInject(click = "btnClick", id = R.id.btn_bind)
	private Button btn_bind;

	@ViewInject(id = R.id.tv_starttime)
	private TextView tv_starttime;

	@ViewInject(id = R.id.totalPrice)
	private TextView tv_totalPrice;

	@ViewInject(click = "btnClick", id = R.id.submitOrder)
	private Button btn_submit;
	
	@ViewInject(id = R.id.ll_1)
	private LinearLayout ll_1;
	
	@ViewInject(id = R.id.line1)
	private View line1;

	private Product productInfo;
	
	/**
	 * Taken unchanged from the launching Intent and sent as the productType field of the order
	 * JSON.
	 */
	private String productType;

	/**
	 * Chosen by the caller; true sends the submit straight to ConfigOrderActivity with a locally
	 * built order, skipping the server order request.
	 */
	private boolean isFromChallenge = false;

	/**
	 * Last known bound number, filled from user data, a successful verification or a returned
	 * result; btnClick reads the text field instead.
	 */
	private String phone;

	@ViewInject(click = "btnClick", id = R.id.tv_getcode)
	private TextView tv_getcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_submitorder);
		setLogo(R.drawable.button_selector_back);
		setTitleText("提交订单");
		// Injection must follow setAbContentView, since the annotated ids are looked up in the
		// layout just set; the click attributes route three views to btnClick.
		FinalActivity.initInjectedView(this);
		mApplication.addActivity(this);

		Intent it = getIntent();
		if (it != null) {
			productInfo = (Product) it.getSerializableExtra("data");
			isFromChallenge = it.getBooleanExtra("isFromChallenge", false);
			productType = it.getStringExtra("productType");
			// init dereferences productInfo, so the Intent is expected to carry a Product under
			// "data".
			init();
			initSetting();
		}
	}

	// 销毁时从activitys中移除本实例
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
		// Ends the countdown thread so it stops posting to the handler.
		remainTime = -1;
	}

	private void init() {

		tv_gameName.setText(productInfo.getName());
		tv_starttime.setText(productInfo.getStartTime());
		tv_totalPrice.setText(productInfo.getCost() + "元");
	}

	/**
	 * Seconds left on the resend countdown, shared between the background loop, which reads it,
	 * and the Handler on the main thread, which decrements it; any negative value ends the loop.
	 */
	private int remainTime;

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			String phone = et_phone.getText().toString();
			if (StrUtil.isEmpty(phone)) {
				showToast("请输入手机号码");
			} else {
				getCode(phone);
			}
			break;
		case R.id.btn_bind:
			String phone2 = et_phone.getText().toString();
			String code = et_code.getText().toString();
			if (StrUtil.isEmpty(phone2)) {
				showToast("请输入手机号码");
			} else if (StrUtil.isEmpty(code)) {
				showToast("请输入验证码");
			} else {
				save(phone2, code);
			}
			break;
		case R.id.submitOrder:
			LoginBean userdata = MyApp.getInstance().getUserData();
			// mobileValid stays 0 until the number is verified, either before this screen opens or
			// by save here.
			if (userdata.mobileValid == 0) {
				showToast("请先绑定手机号");
			} else {
				if (isFromChallenge) {
					// Challenge entries need no server-created order: the product number becomes
					// payNo and the cost is converted to text.
					OrderData order = new OrderData();
					order.payNo = productInfo.getNo();
					order.cost=productInfo.getCost()+"";
					order.name = productInfo.getName();
					Intent it = new Intent();
					it.setClass(this, ConfigOrderActivity.class);
					it.putExtra("data", order);
					it.putExtra("isFromChallenge", true);
					startActivity(it);
					finish();
					return;
				} else {
					getOrder(1);
				}
			}

			break;
		default:
			break;
		}
	}

	private void save(final String phone, String code) {
		// This LoginBean is the application's shared user object, so the fields set on success are
		// seen by the submit check and by later screens.
		final LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("mobile", phone);
		params.put("code", code);
		UIDataProcess.reqData(ValidMobile.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object data) {
						ValidMobile mobile = (ValidMobile) data;
						if (mobile != null) {
							if (mobile.getSuccess()) {
								showToast("验证成功！");
								userdata.mobileValid = 1;
								userdata.mobilephone = phone;
								SubmitOrderActivity.this.phone = phone;
								// Same lock-down as initSetting: the field is disabled and the
								// code row, its divider and the get-code link are hidden so the
								// number cannot be changed.
								et_phone.setText(phone);
								et_phone.setEnabled(false);
								tv_getcode.setVisibility(View.GONE);
								ll_1.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
							} else {
								showToast(mobile.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object data) {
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
					public void onFailure(Object data) {
						showToast("请检查网络");
					}
				});
	}

	private void getCode(final String phone) {
		final LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("mobile", phone);
		UIDataProcess.reqData(GetMobileCode.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object data) {
						GetMobileCode mobile = (GetMobileCode) data;
						if (mobile != null) {
							if (mobile.getSuccess()) {
								showToast("请求发送成功，请稍后");
								// Disabled until the countdown reaches zero, which stops repeated
								// code requests.
								tv_getcode.setEnabled(false);

								remainTime = 120;

								// Counts down the resend button, one message per second
								final Handler handler = new Handler() {

									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										// Trace from 120: message 120 shows the resend text with
										// 120 and remainTime drops to 119; a second later 119 is
										// sent, and so on until message 0 re-enables the link,
										// resets its text and leaves remainTime at -1.
										if (msg.what > 0) {
											tv_getcode.setText(String
													.format(getResources()
															.getString(
																	R.string.resend_code),
															msg.what));
										} else {
											tv_getcode.setEnabled(true);
											tv_getcode.setText("获取验证码");
										}

										remainTime--;

									}
								};

								new Thread(new Runnable() {

									@Override
									public void run() {
										// Only the Handler decrements remainTime, so each pass
										// sends the current value, sleeps a second and rechecks;
										// setting it negative elsewhere ends the loop.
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
								showToast(mobile.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object data) {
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
					public void onFailure(Object data) {
						showToast("请检查网络");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only a successful result that carries data replaces the
		// number in the field.
		if (resultCode == RESULT_OK && data != null) {
			phone = data.getStringExtra("phone");
			et_phone.setText(phone);
		}
	}

	private void initSetting() {
		LoginBean userdata = getMyApplication().getUserData();
		phone = userdata.mobilephone;
		// Already verified users skip the code step entirely.
		if (userdata.mobileValid == 1) {
			et_phone.setText(phone);
			et_phone.setEnabled(false);
			tv_getcode.setVisibility(View.GONE);
			ll_1.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
	}
	
	private void getOrder(int po) {
		
		final LoginBean userdata = mApplication.getUserData();
		
		// A LinkedHashMap keeps the keys in insertion order, so Gson writes them in that order.
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		paramJ.put("product", productInfo.id + "");
		paramJ.put("quantity", "1");
		paramJ.put("unitPrice", productInfo.getCost());
		paramJ.put("startTime", tv_starttime.getText().toString());
		
		// endTime is sent only when the product has one; otherwise the key is absent from the
		// JSON.
		if (!TextUtils.isEmpty(productInfo.getEndTime())) {
			paramJ.put("endTime", productInfo.getEndTime());
		}
		paramJ.put("productType", productType);
		
		Gson gson = new GsonBuilder().create();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("uuid", userdata.getMessage());
		// The single object is wrapped in brackets as a one-element list, e.g. {"product":"7",...}
		// becomes [{"product":"7",...}], then URL-encoded as UTF-8; if encoding throws, jsons is
		// left out of the request.
		String s="["+gson.toJson(paramJ).toString()+"]";
		try {
			params.put("jsons", URLEncoder.encode(s,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		UIDataProcess.reqData(GetOrder.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object data) {

						GetOrder dataOfGetOrder = (GetOrder) data;
						if (dataOfGetOrder != null) {
							if (dataOfGetOrder.getSuccess()) {
								/**
								 *成功后在下面逻辑做出相应
								 */
								Intent it = new Intent();
								it.setClass(SubmitOrderActivity.this,
										ConfigOrderActivity.class);
								// Name and cost come from the local product, overwriting whatever
								// the server returned in those fields, before the order is passed
								// on.
								dataOfGetOrder.order.name = productInfo
										.getName();
								dataOfGetOrder.order.cost = productInfo.getCost() + "";
								it.putExtra("data", dataOfGetOrder.order);
								startActivity(it);
								finish();
							} else {
								showToast(dataOfGetOrder.message);
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object data) {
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
					public void onFailure(Object result) {
						showToast("获取数据失败");
					}
				});

	}

}

/*
 * Runs an Alipay payment and reports the result to the caller's Handler. The caller sets orderInfo
 * and strsign, then calls recharge. If the secure-pay component is present, it passes the order to
 * MobileSecurePayer with mHandler and message code 1. mHandler extracts the resultStatus, verifies
 * the signature, shows a dialog and posts SUCESS_ALIPAY or FAIL_ALIPAY to the handler given in the
 * constructor.
 */
package com.telvidor.kaku_app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.alipay.android.app.BaseHelper;
import com.alipay.android.app.MobileSecurePayHelper;
import com.alipay.android.app.MobileSecurePayer;
import com.alipay.android.app.ResultChecker;
import com.alipay.android.app.Rsa;
import com.telvidor.kaku_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class RechargeUtil implements OnClickListener{
	
	private static final String TAG = "RechargeUtil";
	/**
	 * 调用支付宝失败
	 */ 
	public static final int FAIL_ALIPAY = 100;
	/**
	 * 调用支付宝成功
	 */ 
	public static final int SUCESS_ALIPAY = 200;

	public String strsign;
	public String orderInfo;
	private Activity activity;
	private String totalFee;
	private String outTradeNo;
	private ProgressDialog mProgress;
	private Handler handler;
	public RechargeUtil(Activity act,Handler handler){
		activity = act;
		this.handler = handler;
	}

	// 充值
	@Override
	public void onClick(View v) {
			reqTradeNo();
	}

	// 调起支付宝进行安全支付
	public void recharge() {


		boolean isMobile_spExist = false;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
		isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				// A null strsign or orderInfo makes Log.v throw; the catch below then shows the
				// remote-call-failed toast instead of paying.
				Log.v("sign:", strsign);
				String info = orderInfo;
				Log.v("orderInfo:", info);
				MobileSecurePayer msp = new MobileSecurePayer();
				// The 1 is the message code mHandler's switch handles; the payment result arrives
				// later as a String in msg.obj.
				boolean bRet = msp.pay(info, mHandler, 1,
						activity);
				if (bRet) {
					closeProgress();
				}
			} catch (Exception ex) {
				Toast.makeText(activity,
						R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 返回结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, "" + strRet);
				switch (msg.what) {
				case 1:
					closeProgress();
					BaseHelper.log(TAG, strRet);
					try {
						// Example: for "resultStatus={9000};memo=..." the start is 0 + 14 (the
						// length of this prefix) and the end is 18, giving "9000".
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						try {
							// If a marker is missing the substring can throw; tradeStatus then
							// keeps the prefix text, matches no status code and falls to the
							// failure branch.
							tradeStatus = strRet.substring(imemoStart, imemoEnd);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 将可信签名待签名字符串 和签名处理
						ResultChecker resultChecker = new ResultChecker(strRet);

						// 验签
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											activity,
											"",
											activity
													.getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {// 验签成功
							// Only "9000" posts SUCESS_ALIPAY; "4000" and every other status post
							// FAIL_ALIPAY.
							if (tradeStatus.equals("9000")) {
								
								BaseHelper
										.showDialog(
												activity,
												"",
												"",
												R.drawable.infoicon);
								handler.sendEmptyMessage(SUCESS_ALIPAY);
							} else if (tradeStatus.equals("4000")){
								BaseHelper
										.showDialog(
												activity,
												"",
										"",
												R.drawable.infoicon);
								handler.sendEmptyMessage(FAIL_ALIPAY);
							} else {
								BaseHelper
								.showDialog(
										activity,
										"",
								"",
										R.drawable.infoicon);
								handler.sendEmptyMessage(FAIL_ALIPAY);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Runs for every message, including ones with a code other than 1.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("");
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key += r.nextInt();
		// Throws StringIndexOutOfBoundsException when the date text plus the random int, which may
		// carry a minus sign, is shorter than 15 characters.
		key = key.substring(0, 15);
		return key;
	}

	String sign(String signType, String content) {
		return Rsa.sign(content, "");
	}

	/**
	 * Returns a key="value" fragment in the order-string format; getCharset follows the same
	 * format.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	String getCharset() {
		return "charset=\"utf-8\"";
	}

	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Dismisses the dialog but, unlike closeProgress, leaves mProgress set.
	 */
	public void destroy(){
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reqTradeNo() {
		 
		String money = totalFee;

		if ("".equals(money)){
			// The duration 1 equals Toast.LENGTH_LONG; apart from this toast the method does
			// nothing.
			Toast.makeText(activity, "", 1).show();
		}

	}

}

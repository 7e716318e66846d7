/*
 * Confirms payment for an order passed in as a serialized extra, letting the user choose between a
 * UMS pay channel and Alipay. Pressing confirm reuses a previously fetched Payment if it already
 * holds the signature the chosen channel needs. Otherwise getOrder asks the server for one and
 * then starts the matching flow. Alipay runs on a worker thread and reports back through mHandler.
 * The UMS flow launches the umspay Initialize screen, and its result is read in onActivityResult,
 * or in onResume from the SDK's static result holder. On success each path clears the stacked
 * activities, broadcasts ACTION_PAY locally and opens BuySuccessActivity with the order name.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.PayResult;
import com.alipay.sdk.app.PayTask;
import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.OrderData;
import com.telvidor.kaku_app.bean.Payment;
import com.telvidor.kaku_app.umspay.Utilss;
import com.hxcr.umspay.activity.Initialize;
import com.hxcr.umspay.util.Utils;
import com.jmvc.util.IResponseListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ConfigOrderActivity extends BaseActivity {
	
	/**
	 * Message code posted once the Alipay pay call returns.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	@ViewInject(id=R.id.gameName)
	private TextView tv_gameName;
	@ViewInject(id=R.id.totalPrice)
	private TextView tv_totalPrice;
	
	@ViewInject(click = "btnClick",id=R.id.rb_ums)
	private RadioButton rb_ums;
	@ViewInject(click = "btnClick",id=R.id.rb_ali)
	private RadioButton rb_ali;
	
	@ViewInject(click = "btnClick",id=R.id.configOrder)
	private Button btn_config;
	@ViewInject(click = "btnClick",id=R.id.ll_ums)
	private LinearLayout ll_ums;
	@ViewInject(click = "btnClick",id=R.id.ll_alipay)
	private LinearLayout ll_ali;
	private OrderData order;
	/**
	 * Action of the local broadcast sent after a successful payment.
	 */
	private static String ACTION_PAY = "com.telvidor.kaku_app.brodcast.paysuccess" ;
	
	
	
	/**
	 * The server's payType uses different numbers for the same channels: 2 for UMS and 1 for
	 * Alipay.
	 */
	private int type_pay=0;//0=银联，1=支付宝
	/**
	 * Reply from the last successful getOrder; it is kept so a later confirm press can reuse it,
	 * and it is cleared after the UMS failure code so a fresh order gets fetched.
	 */
	protected Payment payment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_configorder);
		setLogo(R.drawable.button_selector_back);
		FinalActivity.initInjectedView(this);
		setTitleText("确认支付");
		// pay2 starts the UMS screen and shows its toasts through Utilss.activity, so it must
		// point here before any payment starts.
		Utilss.activity = this;
		// The radio buttons do not take taps themselves; the row layouts handle selection in
		// btnClick, keeping both buttons and type_pay in step.
		rb_ums.setClickable(false);
		rb_ali.setClickable(false);
		
		Intent it = getIntent();
		if (it != null){
			order=(OrderData) it.getSerializableExtra("data");
			
			// init skips the labels when the "data" extra is missing and order is null.
			init();
		}
		
	}
	private void init() {
		
		if (order != null){
			tv_gameName.setText(order.name);
			tv_totalPrice.setText(order.cost+"元");
		}
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_ums:
			rb_ali.setChecked(false);
			rb_ums.setChecked(true);
			type_pay = 0;
			break;
		case R.id.ll_alipay:
			
			rb_ums.setChecked(false);
			rb_ali.setChecked(true);
			
			type_pay = 1;
			break;
		case R.id.configOrder:
			
			// A cached Payment is reused only if it carries the field the chosen channel needs:
			// orderSign for UMS or sign for Alipay. Otherwise a new one is fetched with the
			// server's payType for that channel.
			if (payment != null && payment.order != null && payment.order.orderSign != null && type_pay == 0) {
				pay2();
			}else if (payment != null && payment.sign != null && type_pay == 1) {
				pay();
			} else {
				if (type_pay == 0){
					getOrder(2);
				}else{
					getOrder(1);
				}
				
			}
			break;

		}
	}

	/**
	* get the sign type we use. 获取签名方式
	*/
	public String getSignType() {
	 return "sign_type=\"RSA\"";
	}

	  private void pay() {
		  // 传回的密文payment的 url 链接的字符串 url 进行编码。
			String sign = payment.sign;
			try {
				URLEncoder.encode(sign,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Full order string handed to the Alipay SDK.
			final String payInfo = payment.info;
			Runnable payRunnable = new Runnable() {
			  @Override
			  public void run() {
			    // PayTask.pay blocks until the user leaves the Alipay flow, so it runs off the
			    // main thread and posts its result string to mHandler.
			    PayTask alipay = new PayTask(ConfigOrderActivity.this);
			    String result = alipay.pay(payInfo);
			    Message msg = new Message();
			    msg.what = SDK_PAY_FLAG;
			    msg.obj = result;
			    mHandler.sendMessage(msg);
			  }
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			}

	    /**
	     * Runs on the thread that created the activity, so the toasts and screen changes after
	     * payment happen on the UI thread.
	     */
	    private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
						 String resultInfo = payResult.getResult();
						 Log.d("PAY", resultInfo);
						 String resultStatus = payResult.getResultStatus();
						 // Status 9000 is handled as paid and 8000 as still being confirmed; any
						 // other status is shown as a failure, and the cached payment is kept.
						 if (TextUtils.equals(resultStatus, "9000")) {
							 Toast.makeText(ConfigOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							 // Clears the stacked activities and this one, notifies listeners
							 // through a local broadcast, then opens the success screen with the
							 // order name.
							 mApplication.clearActivity();
							 finish();
							 Intent intent =new Intent(ACTION_PAY);
							 LocalBroadcastManager.getInstance(ConfigOrderActivity.this).sendBroadcast(intent);
							 Intent buyIntent = new Intent(ConfigOrderActivity.this, BuySuccessActivity.class);
							buyIntent.putExtra("name",order.name);
							startActivity(buyIntent);
						} else if (TextUtils.equals(resultStatus, "8000")) {
						 Toast.makeText(ConfigOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							 Toast.makeText(ConfigOrderActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
						}
						break;
					}
					case SDK_CHECK_FLAG: {
						Toast.makeText(ConfigOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
					default:
						break;
					}
				}
			};
	  
			private void pay2() {
				if (payment != null && payment.order != null && payment.order.orderSign != null) {
					String result = payment.order.orderSign;
					// orderSign is a '|'-separated string whose third field must be non-empty.
					// "a|b|c" launches the UMS screen, while "a|b" or "a|b|" splits into two parts
					// and shows the TransId toast.
					String[] temp = result.split("\\|");
					
					if(temp.length>2&&!temp[2].equals("")&&temp[2]!=null){
						Intent intent = new Intent(Utilss.activity, Initialize.class);
						// The whole unsplit string goes in the xml extra, and request code 0
						// brings the result back to onActivityResult.
						intent.putExtra("xml", result);
						intent.putExtra("istest", "0");
						Utilss.activity.startActivityForResult(intent, 0);
					}else {
						Toast.makeText(Utilss.activity, "TransId为空", Toast.LENGTH_LONG).show();
					}
					
				}else{
					Toast.makeText(Utilss.activity, "下单失败！~~~~", Toast.LENGTH_LONG).show();
				}
				
			}
			
			
			
		@Override
		protected void onResume() {
			
			// The UMS SDK also keeps its result in a static holder; checking it on each resume
			// handles a result stored there.
			if (com.hxcr.umspay.util.Utils.getPayResult() != null){
				System.out.println(com.hxcr.umspay.util.Utils.getPayResult());
				
				try {
					UmsPayResult umsPayResult = UmsPayResult
							.parse(com.hxcr.umspay.util.Utils.getPayResult());
					String code = umsPayResult.getRespCode();
					System.out.println("code============" + code);
					// Codes are handled as in onActivityResult. 0000 completes the purchase, and
					// 1111 reports failure and drops the cached payment so the next confirm
					// fetches a new order. 2222 asks the user to pay again and keeps the payment.
					if ("0000".equals(code)) {
						showToast("支付成功");
						mApplication.clearActivity();
						finish();
						Intent intent =new Intent(ACTION_PAY);
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
						Intent buyIntent = new Intent(ConfigOrderActivity.this, BuySuccessActivity.class);
						buyIntent.putExtra("name",order.name);
						startActivity(buyIntent);
					} else if ("1111".equals(code)) {
						showToast("支付失败");
						payment = null;
					} else if ("2222".equals(code)) {
						showToast("请重新支付");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Resets the stored result so the same outcome is not handled again on the next
				// resume.
				com.hxcr.umspay.util.Utils.initPayResult();
			}
			System.out.println("payresult===>"+com.hxcr.umspay.util.Utils.getPayResult());
			super.onResume();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			if (data != null) {
				// Result string the UMS screen returns under the result extra; a parse failure is
				// only logged.
				String result = data.getExtras().getString("result");
				try {
					UmsPayResult umsPayResult = UmsPayResult.parse(result);
					String code = umsPayResult.getRespCode();
					System.out.println("code============" + code);
					if ("0000".equals(code)) {
						showToast("支付成功");
						mApplication.clearActivity();
						finish();
						Intent intent =new Intent(ACTION_PAY);
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
						Intent buyIntent = new Intent(ConfigOrderActivity.this, BuySuccessActivity.class);
						buyIntent.putExtra("name",order.name);
						startActivity(buyIntent);
					} else if ("1111".equals(code)) {
						showToast("支付失败");
						payment = null;
					} else if ("2222".equals(code)) {
						showToast("请重新支付");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
		};
		
		/**
		 * type is the server payType, 1 for Alipay and 2 for UMS; it also picks which flow starts
		 * once the reply succeeds.
		 */
		private void getOrder(final int type){
			LoginBean userdata = mApplication.getUserData();

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("payType", type+"");//1=支付宝支付，2=银联支付
			params.put("payNo", order.payNo);
			UIDataProcess.reqData(Payment.class, params, null, new IResponseListener() {
				
				@Override
				public void onSuccess(Object result) {
					payment = (Payment) result;
					if (payment != null){
						if (payment.getSuccess()){
							if (type == 1){
								pay();
							}else{
								pay2();
							}
							
						}else{
							// A reply marked unsuccessful shows the server's message instead of
							// starting a payment.
							showToast(payment.message);
						}
						
						
					}else{
						showToast("获取数据失败");
					}
					
				}
				
				@Override
				public void onRuning(Object progress) {
					
				}
				
				@Override
				public void onReqStart() {
					// The progress dialog covers the request; onFinish removes it.
					showProgressDialog();
					
				}
				
				@Override
				public void onFinish() {
					removeProgressDialog();
					
				}
				
				@Override
				public void onFailure(Object error) {
					showToast("获取数据失败");
					
				}
			});
		}

}

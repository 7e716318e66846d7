/*
 * Runs the payment step of the challenge sign-up. It shows the deposit amount and, on "继续", sends
 * the collected sign-up fields to the server through UIDataProcess.reqData, with PartakeActive as
 * the response type. A successful reply carries an order whose cost and pay number are packed,
 * with the challenge name and start date, into a Product for SubmitOrderActivity. A reply without
 * success shows its message, and a null reply or a network failure shows a fixed toast. The
 * progress dialog is shown when the request starts and removed when it finishes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.PartakeActive;
import com.telvidor.kaku_app.bean.PartakeActiveItem;
import com.ixvovan.ecartoon.bean.Product;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 挑战报名第四个界面:支付
 */
public class BaoMing4Activity extends BaseActivity {
	private int teamId, id;
	private String startDate, weight, judge, name, member;
	private boolean isFromTeam;
	private TextView tv_money;
	private PartakeActiveItem orderInfo;
	private boolean pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_baoming4);
		setTitleText("支付保证金");
		setLogo(R.drawable.button_selector_back);
		mApplication.addActivity(this);
		isFromTeam = getIntent().getBooleanExtra("isFromTeam", false);
		id = getIntent().getIntExtra("id", -1);
		pay=getIntent().getBooleanExtra("pay", false);
		teamId = getIntent().getIntExtra("teamId", -1);
		startDate = getIntent().getStringExtra("startDate");
		weight = getIntent().getStringExtra("weight");
		judge = getIntent().getStringExtra("judge");
		
		name = getIntent().getStringExtra("name");
		member = getIntent().getStringExtra("member");
	
		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						partakeActive();//参与活动
					}
				});
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}
	private void init() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		// The amount arrives as text in the money extra and is shown with the currency suffix
		// appended.
		tv_money.setText(getIntent().getStringExtra("money")+"元");
	}
	

	/**
	 * 参与活动
	 */
	private void partakeActive() {
		LoginBean loginBean = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The logged-in user's message field is sent as uuid, so getUserData must return a bean
		// here or this line throws.
		params.put("uuid", loginBean.getMessage());
		params.put("id", id);
		params.put("startDate", startDate);
		params.put("weight",weight);
		if(judge!=null){
			try {
				// The judge name is URL-encoded as UTF-8 before going into the parameters; Java
				// guarantees UTF-8 support, so the catch is not expected to run.
				params.put("judge", URLEncoder.encode(judge,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// -1 is the default read when the teamId extra is missing, so teamId is sent only when the
		// previous screens supplied one.
		if (teamId != -1) {
			params.put("teamId", teamId);
		}
		UIDataProcess.reqData(PartakeActive.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object response) {
						PartakeActive partakeResult = (PartakeActive) response;
						if (partakeResult != null) {
							if (partakeResult.getSuccess()) {
								orderInfo=partakeResult.getOrder();
								Product porduct=new Product();
								porduct.setName(name);
								// The order's cost is text and must parse as a double, or
								// parseDouble throws NumberFormatException inside this callback.
								porduct.setCost(Double.parseDouble(orderInfo.getCost()));
								porduct.setNo(orderInfo.payNo+"");
								porduct.setStartTime(startDate);
								Intent intent=new Intent(BaoMing4Activity.this,SubmitOrderActivity.class);
								intent.putExtra("isFromChallenge", true);
								intent.putExtra("data", porduct);
								// The isFromChallenge flag and productType "2" are the markers
								// this screen sends to SubmitOrderActivity alongside the Product.
								intent.putExtra("productType", "2");
								startActivity(intent);
							} else {
								showToast(partakeResult.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object progress) {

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
					public void onFailure(Object error) {
						showToast("请检查网络");
					}
				});
	}
}

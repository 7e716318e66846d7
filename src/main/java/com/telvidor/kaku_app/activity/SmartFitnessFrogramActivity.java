/*
 * Entry screen for the smart fitness plan. For users whose grade is "1", the create-plan button
 * opens the plan fragment. For everyone else, it triggers the hidden purchase button, which starts
 * OrderDetailActivity with payment type 0 and a LoginBeanData carrying a fixed label and the
 * user's name. The plan fragment replaces the whole content area and is pushed onto the back
 * stack. onKeyDown uses that stack, so Back pops fragments first and only finishes the activity
 * when none are left.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.AutoGen;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.telvidor.kaku_app.bean.SmartBean;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram1Fragment;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SmartFitnessFrogramActivity extends BaseActivity {
	@ViewInject(id= R.id.button2)
	private Button button2;
	@ViewInject(id = R.id.createplan)
	private Button createplan;
	public  SmartBean smartBean = new SmartBean();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitleText("智能健身计划");
		setLogo(R.drawable.button_selector_back);
		setAbContentView(R.layout.smart_fitness_frogram_1);
		FinalActivity.initInjectedView(this);
		// The purchase button stays hidden; its listener runs only through performClick below.
		button2.setVisibility(View.GONE);
		createplan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				// VIP status is re-read on every click rather than cached at creation.
				if (!isVip()) {
					button2.performClick();
				} else {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					SmartFitnessFrogram1Fragment sf1 = new SmartFitnessFrogram1Fragment();					
					ft
					.replace(android.R.id.content,
							sf1);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				LoginBeanData loginBeanData = new LoginBeanData();
				loginBeanData.A = "示例商户";
				loginBeanData.B = getMyApplication().getUserData()
						.getName();
				it.setClass(SmartFitnessFrogramActivity.this,
						OrderDetailActivity.class);
				it.putExtra("whitchPay", 0);
				it.putExtra("data", loginBeanData);
				startActivity(it);
			}
		});
		if (isVip()) {
			this.button2.setVisibility(View.GONE);
		}
	}
	private void autoGen() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(AutoGen.class, params,
				null, new ResponseListener(
						SmartFitnessFrogramActivity.this) {

					@Override
					public void onSuccess(Object response) {
						AutoGen data = ((AutoGen) response);
						
						if (data != null) {
							FragmentTransaction ft = getSupportFragmentManager()
									.beginTransaction();
							SmartFitnessFrogram1Fragment sf1 = new SmartFitnessFrogram1Fragment();
							
							ft
							.replace(android.R.id.content,
									sf1);
							ft.addToBackStack(null);
							ft.commit();
						}
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with an empty stack closes the activity, and Back with entries pops one fragment.
		// Any other key returns false, reporting the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			return false;
		}
		return true;
	}
	private boolean isVip() {
		// Only the exact string "1" counts as VIP; null or any other grade is treated as non-VIP.
		String grade = getMyApplication().getUserData().grade;
		return "1".equals(grade);
	}
}

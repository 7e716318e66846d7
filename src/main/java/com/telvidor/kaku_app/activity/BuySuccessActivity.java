/*
 * Shows a purchase-success notice with the name passed in the intent, and its button leaves for
 * the order list.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BuySuccessActivity extends BaseActivity{
	@ViewInject(id=R.id.btn_look)
	private Button btn_look;
	@ViewInject(id=R.id.tv_name)
	private TextView tv_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_buysuccess);
		FinalActivity.initInjectedView(this); 
		setTitleText("提示");
		String name=getIntent().getStringExtra("name");
		tv_name.setText(name);
		btn_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing first removes this notice from the back stack, so going back from the
				// order list does not return here.
				finish();
				startActivity(OrderListActivity.class);
			}
		});
	}
}

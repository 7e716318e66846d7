/*
 * Lets the user pick two two-way options for the challenge, then, when the continue button is
 * pressed, writes them to the shared CreatActvityBean as joinMode and judgeMode and opens
 * CreatChallenge4Activity. isLimit and isChooseOne track the picks. onClick handles both the
 * toggles and the submit, and nothing is written to the bean until the button is pressed.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.CreatActvityBean;

public class CreatChallenge3Activity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_goon;
	private RadioButton rb1, rb2, rb3, rb4;
	private LinearLayout ll1, ll2, ll3, ll4;
	/**
	 * Both flags start false, which gives joinMode "A" and judgeMode "B" if the user continues
	 * without tapping anything.
	 */
	private boolean isLimit = false;
	private boolean isChooseOne = false;
	private CreatActvityBean activeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_creatchallenge3);
		setTitleText("參加对象");
		setLogo(R.drawable.button_selector_back);
		addRightTextView("3/5");
		activeBean = mApplication.getActiveBean();
		// init looks its views up with findViewById, so it must run after setAbContentView. Called
		// earlier, the lookups would return null and the setOnClickListener calls would throw.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	private void init() {
		btn_goon = (Button) findViewById(R.id.btn_creatChallenge3_goon);
		rb1 = (RadioButton) findViewById(R.id.rb_createChallenge3_1);
		rb2 = (RadioButton) findViewById(R.id.rb_createChallenge3_2);
		rb3 = (RadioButton) findViewById(R.id.rb_createChallenge3_3);
		rb4 = (RadioButton) findViewById(R.id.rb_createChallenge3_4);
		ll1 = (LinearLayout) findViewById(R.id.ll_1);
		ll2 = (LinearLayout) findViewById(R.id.ll_2);
		ll3 = (LinearLayout) findViewById(R.id.ll_3);
		ll4 = (LinearLayout) findViewById(R.id.ll_4);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		btn_goon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_1:
		case R.id.rb_createChallenge3_1:
			// A row and its radio button share a case. The guard makes re-tapping the current
			// choice do nothing, and both buttons are set so the check mark follows the flag.
			if (isLimit) {
				isLimit = false;
				rb2.setChecked(false);
				rb1.setChecked(true);
			}
			break;
		case R.id.ll_2:
		case R.id.rb_createChallenge3_2:
			if (!isLimit) {
				isLimit = true;
				rb2.setChecked(true);
				rb1.setChecked(false);
			}
			break;
		case R.id.ll_3:
		case R.id.rb_createChallenge3_3:
			if (isChooseOne) {
				isChooseOne = false;
				rb4.setChecked(false);
				rb3.setChecked(true);
			}
			break;
		case R.id.ll_4:
		case R.id.rb_createChallenge3_4:
			if (!isChooseOne) {
				isChooseOne = true;
				rb4.setChecked(true);
				rb3.setChecked(false);
			}
			break;
		case R.id.btn_creatChallenge3_goon:
			// A true isLimit gives joinMode "B", while a true isChooseOne gives judgeMode "A".
			// This is the same mapping CreatChallenge2Activity uses.
			if (isLimit) {
				activeBean.joinMode = "B";
			} else {
				activeBean.joinMode = "A";
			}
			if (isChooseOne) {
				activeBean.judgeMode = "A";
			} else {
				activeBean.judgeMode = "B";
			}
			mApplication.setActiveBean(activeBean);
			startActivity(CreatChallenge4Activity.class);
			break;
		default:
			break;
		}
	}
}

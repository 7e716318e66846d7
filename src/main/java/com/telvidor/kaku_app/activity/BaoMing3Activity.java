/*
 * Runs the third sign-up step, where the judge's name is entered, then passes it with the extras
 * from the previous step to BaoMing4Activity. When a nickname arrives with JudgeMode "B", init
 * fills the field with that nickname and locks it; with a nickname and any other mode, the field
 * is cleared for entry.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.jmvc.util.StrUtil;

/**
 * 挑战报名第三个界面------填写裁判
 */
public class BaoMing3Activity extends BaseActivity {
	private int id, teamId;
	private String weight, startDate, name, member,nickname,JudgeMode;
	private boolean isFromTeam;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_baoming3);
		setTitleText("活动裁判");
		setLogo(R.drawable.button_selector_back);
		isFromTeam = getIntent().getBooleanExtra("isFromTeam", false);
		id = getIntent().getIntExtra("id", -1);
		teamId = getIntent().getIntExtra("teamId", -1);
		startDate = getIntent().getStringExtra("startDate");
		weight = getIntent().getStringExtra("weight");
		name = getIntent().getStringExtra("name");
		member = getIntent().getStringExtra("member");
		nickname=getIntent().getStringExtra("nickname");
		JudgeMode=getIntent().getStringExtra("JudgeMode");
		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						goon();
					}
				});
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}
	/**
	 * 继续
	 */
	private void goon() {
		// The extras are put before the empty check, but startActivity is reached only when the
		// judge field has text, so an empty field just shows a toast and stays on this screen.
		Intent intent = new Intent(this, BaoMing4Activity.class);
		intent.putExtra("isFromTeam", isFromTeam);
		intent.putExtra("id", id);
		intent.putExtra("teamId", teamId);
		intent.putExtra("weight", weight);
		intent.putExtra("startDate", startDate);
		intent.putExtra("name", name);
		intent.putExtra("member", member);
		// money is copied straight from this activity's intent, as it is not kept in a field.
		intent.putExtra("money", getIntent().getStringExtra("money"));
		if (StrUtil.isEmpty(et.getText().toString())) {
			showToast("请输入裁判名称");
			return;
		}
		intent.putExtra("judge", et.getText().toString());
		startActivity(intent);
	}

	private void init() {
		et = (EditText) findViewById(R.id.et_baoming3);
		// Without a nickname, the field keeps whatever text the layout gives it.
		if(nickname != null && !"".equals(nickname)){
			if("B".equals(JudgeMode)){
				et.setText(nickname);
				et.setEnabled(false);
			}else{
				et.setText("");
			}
		}
	}
}

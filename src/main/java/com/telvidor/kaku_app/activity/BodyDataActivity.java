/*
 * Collects four body measurements and a post-exercise heart rate, then returns them to the caller
 * as a RESULT_OK result. Two controls call submit: the layout button, wired to btnClick through
 * the afinal click attribute, and the action-bar "确定" text.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.ixvovan.ecartoon.utils.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BodyDataActivity extends BaseActivity {
	@ViewInject(id = R.id.editText1)
	private EditText editText1;
	@ViewInject(id = R.id.editText2)
	private EditText editText2;
	@ViewInject(id = R.id.editText3)
	private EditText editText3;
	@ViewInject(id = R.id.editText4)
	private EditText editText4;
	@ViewInject(id = R.id.et_heart)
	private EditText et_heart;
	@ViewInject(id = R.id.button1, click = "btnClick")
	private Button button1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.body_data);
		setLogo(R.drawable.button_selector_back);
		setTitleText("身体数据");
		// Binds the @ViewInject fields and the btnClick handler, so it needs the layout set by
		// setAbContentView above.
		FinalActivity.initInjectedView(this);
		addRightTextView2(R.drawable.btn_buy, "确定")
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						submit();
					}
				});
	}

	public void btnClick(View v) {
		submit();
	}

	public void submit() {
		String data1 = editText1.getText().toString();
		String data2 = editText2.getText().toString();
		String data3 = editText3.getText().toString();
		String data4 = editText4.getText().toString();
		String heart = et_heart.getText().toString();
		// Only the heart rate is required; the four measurement fields are returned even when
		// empty.
		if (Utils.isBlank(heart)) {
			showToast("请填写运动后的心率");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data1", data1);
		intent.putExtra("data2", data2);
		intent.putExtra("data3", data3);
		intent.putExtra("data4", data4);
		intent.putExtra("heart", heart);
		// The data goes back only through setResult, so the caller has to start this screen for a
		// result to receive it.
		setResult(RESULT_OK, intent);
		finish();
	}
}

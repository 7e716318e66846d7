/*
 * Collects a free-text training note. When the right-hand action-bar button is tapped, the note is
 * returned to the caller as the "data" extra with RESULT_OK.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SportsExperienceActivity extends BaseActivity{
	@ViewInject(id = R.id.editText1) private EditText editText1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.sports_experience);
		setTitleText("运动体会");
		setLogo(R.drawable.button_selector_back);
		FinalActivity.initInjectedView(this);
		addRightTextView2(R.drawable.btn_buy, "确定").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	public void submit(){
		String content =  editText1.getText().toString();
		// Only completely empty text is rejected. Whitespace-only input such as "  " is returned
		// as entered, and the activity closes.
		if("".equals(content)){
			showToast("请填写体会");
		}else{
			Intent it = new Intent();
			it.putExtra("data", content);
			setResult(RESULT_OK, it);
			finish();
		}
		
	}
}

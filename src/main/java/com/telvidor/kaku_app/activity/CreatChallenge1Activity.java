/*
 * First step of creating a challenge: collects a name, a number of days and a thumbnail picked
 * through SelectPicActivity. The continue action checks the inputs in order, stores them in a
 * CreatActvityBean on mApplication, then opens CreatChallenge2Activity.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.CreatActvityBean;
import com.jmvc.util.StrUtil;

public class CreatChallenge1Activity extends BaseActivity {

	private CreatActvityBean activeBean;
	private EditText et_name,et_day;
	private ImageView iv_upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in mApplication's activity list for its lifetime; onDestroy removes it.
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_creatchallenge1);
		setTitleText("发起挑战");
		setLogo(R.drawable.button_selector_back);
		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order (name, days, thumbnail), and only the first missing one is
				// reported.
				if(StrUtil.isEmpty(et_name.getText().toString())){
					showToast("请输入挑战名称");
				}else if (StrUtil.isEmpty(et_day.getText().toString())) {
					showToast("请输入挑战完成时间");
				}else if (activeBean.imageUrl ==null) {
					showToast("请选择略缩图");
				}else{
					
					activeBean.name= et_name.getText().toString();
					try {
						// Text that is not a whole number, such as "3.5", shows the days prompt
						// and stays on this screen.
						activeBean.days= Integer.parseInt(et_day.getText().toString());
					} catch (NumberFormatException e) {
						showToast("请输入挑战完成时间");
						return;
					}
					// The bean is handed over through mApplication before the next step starts.
					mApplication.setActiveBean(activeBean);
					startActivity(CreatChallenge2Activity.class);
				}
			}
		});
		
		// Created after the click listener is set, but the listener only reads it on a tap, by
		// which time it exists.
		activeBean = new CreatActvityBean();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}
	private void init() {
		et_day = (EditText)findViewById(R.id.et_creatChallenge1_day);
		et_name = (EditText)findViewById(R.id.et_creatChallenge1_name);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		iv_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 0 matches the case in onActivityResult.
				startActivityForResultWithCustomAnim(new Intent(
						CreatChallenge1Activity.this, SelectPicActivity.class), 0,
						R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 0:
				// The picked file path is shown as a bitmap and kept in imageUrl, which the
				// continue check requires to be non-null.
				String protraitPath = data.getExtras().getString("path");
				Bitmap bm = BitmapFactory.decodeFile(protraitPath);
				iv_upload.setImageBitmap(bm);
				activeBean.imageUrl = protraitPath;
				break;
			
			}
		}
	}


}

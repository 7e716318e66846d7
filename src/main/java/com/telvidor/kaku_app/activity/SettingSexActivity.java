/*
 * Lets the user pick a sex from a radio group and save it. The group's listener keeps the current
 * choice in the sex field, and the save button sends that value with the user's uuid through
 * UIDataProcess. On success, the saved value is handed back to the caller as the "sex" extra with
 * RESULT_OK, and the activity closes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveSex;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingSexActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.rg_settingSex)
	private RadioGroup rg;

	@ViewInject(id = R.id.btn_settingSex, click = "onClick")
	private Button btn_save;
	/**
	 * This is the code sent to the server, either "M" or "F". It starts as "M", so saving without
	 * changing the selection sends "M".
	 */
	String sex = "M";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_setting_sex);
		FinalActivity.initInjectedView(this);
		setTitleText("性别");
		setLogo(R.drawable.button_selector_back);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the two buttons leaves the previous value unchanged.
				switch (checkedId) {
				case R.id.rb_settingSex_M:
					sex = "M";
					break;
				case R.id.rb_settingSex_F:
					sex = "F";
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingSex:
			save();
			break;
		}
	}

	private void save() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("sex", sex);
		UIDataProcess.reqData(SaveSex.class, params, null,new IResponseListener() {
			@Override
			public void onSuccess(Object response) {
				SaveSex result = (SaveSex) response;
				if (result != null) {
					if (result.getSuccess()) {
						showToast("保存成功！");
						// The caller receives exactly the value that was sent, under the "sex"
						// extra.
						Intent data = new Intent();
						data.putExtra("sex", sex);
						setResult(RESULT_OK, data);
						finish();
					} else {
						showToast(result.getMessage());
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

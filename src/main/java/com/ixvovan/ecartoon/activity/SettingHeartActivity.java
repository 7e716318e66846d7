/*
 * Edits the resting heart rate and saves it to the server. onCreate pre-fills the field from the
 * stored user info. onClick rejects empty input and otherwise calls save, which posts the text
 * with the user's uuid. On success, save returns the value to the caller under the key heart with
 * RESULT_OK.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveHeart;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

public class SettingHeartActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.et_setting_heart)
	EditText et_heart;

	@Bind(R.id.btn_settingHeart)
	Button btn_save;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_heart);
		ButterKnife.bind(this);
		setTitle("静心率");
		// The cursor is placed after the pre-filled value so typing appends to it.
		et_heart.setText(MyApp.getInstance().getUserInfo().heart);
		et_heart.setSelection(et_heart.getText().toString().length());
	}

	@OnClick({R.id.btn_settingHeart})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_settingHeart:
				String heart = et_heart.getText().toString();

				// Only emptiness is checked here; unlike the threshold screen, the text is not
				// parsed as a number before it is sent.
				if (TextUtils.isEmpty(heart)) {
					showToast("请输入静心率");
				} else {
					save(heart);
				}

				break;
		}
	}

	/**
	 * heart is final so the asynchronous success callback can put the same string into the result
	 * intent.
	 */
	private void save(final String heart) {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.getMessage());
		params.put("heart", heart);

		UIDataProcess.reqData(SaveHeart.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object response) {
				SaveHeart result = (SaveHeart) response;
				// A null response gives a generic failure toast; a false success flag shows the
				// server's message, and the screen stays open in both cases.
				if (result != null) {
					if (result.getSuccess()) {
						showToast("保存成功！");
						Intent data = new Intent();
						data.putExtra("heart", heart);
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
			public void onRuning(Object response) {

			}

			@Override
			public void onReqStart() {
				// The progress dialog shown here is removed in onFinish.
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object response) {
				showToast("请检查网络");
			}
		});
	}
}

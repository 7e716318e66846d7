/*
 * Edits an upper and a lower threshold and saves them to the server. onCreate pre-fills both
 * fields from the stored user info. onClick rejects empty input, then save checks that both values
 * parse as numbers and that the lower one does not exceed the upper one. save then posts the
 * original strings with the user's uuid and, on success, returns them to the caller with
 * RESULT_OK.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixvovan.ecartoon.bean.SaveBmi;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.util.HashMap;

public class SettingBmiActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.et_setting_bmi_up)
	EditText et_up;

	@Bind(R.id.et_setting_bmi_down)
	EditText et_down;

	@Bind(R.id.btn_settingBmi)
	Button btn_save;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bmi);
		ButterKnife.bind(this);
		setTitle("靶心率阈值");

		// Both fields start from the values in the app's stored user info, and the cursor is
		// placed at the end of the upper field's text.
		et_up.setText(MyApp.getInstance().getUserInfo().bmiHigh);
		et_down.setText(MyApp.getInstance().getUserInfo().bmiLow);
		et_up.setSelection(et_up.getText().toString().length());
	}

	@OnClick({R.id.btn_settingBmi})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_settingBmi:
				String bmiHigh = et_up.getText().toString();
				String bmiLow = et_down.getText().toString();
				// The upper field is checked first, so when both are empty only the upper-limit
				// prompt appears.
				if (StrUtil.isEmpty(bmiHigh)) {
					showToast("请输入靶心率阈值上限");
				} else if (StrUtil.isEmpty(bmiLow)) {
					showToast("请输入靶心率阈值下限");
				} else {
					save(bmiHigh, bmiLow);
				}

				break;
		}
	}

	/**
	 * The strings are parsed only for validation; the unparsed text is what gets sent. For
	 * example, high "120" with low "90.5" passes, and equal values pass because only h < l is
	 * rejected.
	 */
	private void save(final String bmiHigh, final String bmiLow) {
		try {
			float h = Float.parseFloat(bmiHigh);
			float l = Float.parseFloat(bmiLow);
			if (h < l) {
				showToast("下限不能高于上限");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToast("请输入有效的数值");
			return;
		}
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.getMessage());
		params.put("bmiLow", bmiLow);
		params.put("bmiHigh", bmiHigh);

		UIDataProcess.reqData(SaveBmi.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object response) {
				SaveBmi result = (SaveBmi) response;
				if (result != null) {
					// On success the caller receives both strings under the keys bmiHigh and
					// bmiLow; a null response or a false success flag shows a toast and keeps the
					// screen open.
					if (result.getSuccess()) {
						showToast("保存成功！");
						Intent data = new Intent();
						data.putExtra("bmiHigh", bmiHigh);
						data.putExtra("bmiLow", bmiLow);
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

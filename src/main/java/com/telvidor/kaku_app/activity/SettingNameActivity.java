/*
 * Takes a nickname from a text field, refuses an empty one, and saves it as a SaveName request
 * keyed by the user's uuid. onClick validates the text and passes it to saveName, which
 * URL-encodes it as UTF-8 before putting it in the parameters. The listener shows a progress
 * dialog during the request. On success it returns the unencoded name to the caller and finishes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveName;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingNameActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.et_setting_name)
	private EditText et_name;

	@ViewInject(id = R.id.btn_settingName, click = "onClick")
	private Button btn_save;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initActionBar();
		setAbContentView(R.layout.activity_setting_name);
		FinalActivity.initInjectedView(this);

		setTitleText("昵称");
		setLogo(R.drawable.button_selector_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingName:
			String name = et_name.getText().toString();

			if (StrUtil.isEmpty(name)) {
				showToast("请输入昵称");
			} else {
				saveName(name);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 保存
	 */
	private void saveName(final String name) {
		final LoginBean userdata = getMyApplication().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			// Percent-encodes non-ASCII characters as their UTF-8 bytes and turns spaces into '+',
			// so "a b" is sent as "a+b". If encoding throws, no name entry is added and the
			// request still goes out with only the uuid.
			params.put("name", URLEncoder.encode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveName.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object fleshResp) {
						SaveName fm = (SaveName) fleshResp;

						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("保存成功！");

								Intent data = new Intent(); 
								// The caller gets the original text, not the encoded form placed
								// in the request.
								data.putExtra("name", name); 
								setResult(RESULT_OK, data);
								finish();
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}

					}

					@Override
					public void onRuning(Object fleshResp) {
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
					public void onFailure(Object fleshResp) {
						showToast("请检查网络");
					}
				});
	}
}

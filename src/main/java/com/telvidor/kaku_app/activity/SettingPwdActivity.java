/*
 * Lets the user change the account password by validating three text fields when the save button
 * is clicked. When every check passes, the old and new passwords are MD5-hashed and sent with the
 * user's uuid through UIDataProcess. The button's click handler is bound by the view-injection
 * annotation, so the views only exist after onCreate has set the layout and run the injector. A
 * successful response closes the activity. A server rejection shows the server's message and keeps
 * the screen open.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.ModifyPassword;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.Md5;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.et_settingPwd_old)
	private EditText et_old;

	@ViewInject(id = R.id.et_settingPwd_new)
	private EditText et_new;

	@ViewInject(id = R.id.et_settingPwd_new2)
	private EditText et_new2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_setting_pwd);
		// Injection must follow setAbContentView, because it looks the annotated ids up in the
		// layout that was just set; until it runs, the @ViewInject fields are null.
		FinalActivity.initInjectedView(this);
		setTitleText("修改密码");
		setLogo(R.drawable.button_selector_back);
	}

	@ViewInject(id = R.id.btn_settingPwd, click = "onClick")
	private Button btn_save;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingPwd:
			String oldPwd = et_old.getText().toString();
			String newPwd = et_new.getText().toString();
			String confirmPwd = et_new2.getText().toString();
			// The checks run in this order, and the first failure shows its message and returns.
			// For example, old "abc" and new "12345" pass both emptiness checks but stop at the
			// length rule, since 5 < 6.
			if (StrUtil.isEmpty(oldPwd)) {
				showToast("请输入旧密码");
				return;
			} else if (StrUtil.isEmpty(newPwd)) {
				showToast("请输入新密码");
				return;
			} else if (newPwd.length() < 6) {
				showToastInThread("密码长度不能小于6");
				return;
			} else if (StrUtil.isEmpty(confirmPwd)) {
				showToast("请重复新密码");
				return;
			} else if (!newPwd.equals(confirmPwd)) {
				showToastInThread("第二次输入密码不一致");
				return;
			} else if (newPwd.equals(oldPwd)) {
				showToastInThread("新密码不能与旧密码一致");
				return;
			}
			save(oldPwd, newPwd);
			break;
		default:
			break;
		}
	}

	private void save(String oldPwd, String newPwd) {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The session uuid is taken from the logged-in user bean's message field.
		params.put("uuid", userdata.getMessage());
		params.put("oldPassword", Md5.MD5(oldPwd));
		params.put("password", Md5.MD5(newPwd));
		UIDataProcess.reqData(ModifyPassword.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object response) {
						ModifyPassword result = (ModifyPassword) response;
						// A null response is reported separately from onFailure, which handles the
						// request itself failing.
						if (result != null) {
							if (result.getSuccess()) {
								showToast("密码修改成功！");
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
						// onReqStart and onFinish bracket the request with the progress dialog.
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

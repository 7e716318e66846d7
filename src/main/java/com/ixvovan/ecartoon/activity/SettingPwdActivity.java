/*
 * Lets a signed-in user change their password. onCreate inflates the layout, binds the views
 * through ButterKnife and registers the activity as the save button's listener. onClick then
 * validates the three text fields and hands the old and new values to save, which sends the
 * request. Request progress shows and hides a progress dialog, and a successful reply blanks a
 * locally stored password entry and closes the screen.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.ModifyPassword;
import com.jmvc.util.Md5;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.util.HashMap;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.et_settingPwd_old)
	EditText et_old;
	@Bind(R.id.et_settingPwd_new)
	EditText et_new;
	@Bind(R.id.et_settingPwd_new2)
	EditText et_new2;
	@Bind(R.id.btn_settingPwd)
	Button btn_save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ButterKnife.bind(this);
		setTitle("修改密码");
		
		// Set by hand because the generated binder attaches no listener to this button.
		btn_save.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingPwd:
			String old = et_old.getText().toString();
			String newPwd = et_new.getText().toString();
			String confirmPwd = et_new2.getText().toString();
			// Checks run in this order and stop at the first failure with a toast: old present,
			// new present, new at least 6 characters, confirmation present, confirmation equal to
			// new, new different from old. For example, a new value "abc12" is rejected at the
			// length check before the confirmation is looked at.
			if(StrUtil.isEmpty(old)){
				showToast("请输入旧密码");
				return;
			}
			if(StrUtil.isEmpty(newPwd)){
				showToast("请输入新密码");
				return;
			}
			if(newPwd.length()<6){
				showToast("密码长度不能小于6");
				return;
			}
			if(StrUtil.isEmpty(confirmPwd)){
				showToast("请重复新密码");
				return;
			}
			if(!newPwd.equals(confirmPwd)){
				showToast("第二次输入密码不一致");
				return;
			}
			if(newPwd.equals(old)){
				showToast("新密码不能与旧密码一致");
				return;
			}
			save(old,newPwd);
			break;
		default:
			break;
		}
	}
	
	private void save(String old, String newPwd) {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		// The session's uuid is taken from the login data's message field, and both passwords go
		// through Md5.MD5 before they are placed in the request map.
		params.put("uuid", userdata.getMessage());
		params.put("oldPassword",Md5.MD5(old));
		params.put("password",Md5.MD5(newPwd));
		
		UIDataProcess.reqData(ModifyPassword.class, params,null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						ModifyPassword fm = (ModifyPassword) obj;
						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("密码修改成功！");
								// Blanks the locally stored "password" entry because it no longer
								// matches the account, then closes the screen.
								MyApp.getInstance().getPou().setString("password", "");
								finish();
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}
					}
					@Override
					public void onRuning(Object obj) {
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
					public void onFailure(Object obj) {
						showToast("请检查网络");
					}
				});
	}
}

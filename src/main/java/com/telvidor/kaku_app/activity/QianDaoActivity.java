/*
 * Logs a merchant account in from a name and password form. The button checks that both fields are
 * filled, then sends the app user's uuid, the URL-encoded name and an MD5 hash of the password. On
 * success the server's key is passed on to QianDaoDetailActivity and this screen closes. On
 * failure the server message or a network hint is shown.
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
import com.telvidor.kaku_app.bean.QianDaoLogin;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class QianDaoActivity extends BaseActivity {

	@ViewInject(id = R.id.et_qiandao_name)
	private EditText et_name;
	@ViewInject(id = R.id.et_qiandao_pwd)
	private EditText et_pwd;
	@ViewInject(id = R.id.btn_qiandao_goon)
	private Button btn_goon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_qiandao);
		FinalActivity.initInjectedView(this);
		setTitleText("签单");
		setLogo(R.drawable.button_selector_back);
		init();
	}

	private void init() {
		btn_goon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login();
			}
		});

	}

	private void login() {

		String name = et_name.getText().toString();
		String password = et_pwd.getText().toString();

		if (StrUtil.isEmpty(name)) {
			showToast("请输入商户账号");

		} else if (StrUtil.isEmpty(password)) {
			showToast("请输入密码");
		} else {

			// The uuid of the app user who is already signed in is sent along with the merchant
			// credentials.
			LoginBean loginBean = getMyApplication().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", loginBean.getMessage());
			try {
				params.put("username", URLEncoder.encode(name, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Only the MD5 digest of the password goes into the request, never the plain text.
			params.put("signPass", Md5.MD5(password));
			UIDataProcess.reqData(QianDaoLogin.class, params,
					null, new IResponseListener() {

						@Override
						public void onSuccess(Object resultCode) {
							QianDaoLogin fm = (QianDaoLogin) resultCode;

							if (fm != null) {
								if (fm.getSuccess()) {
									// fm.key is passed as an int under the name data in the Bundle
									// given to the detail screen.
									Bundle b=new Bundle();
									b.putInt("data", fm.key);
									startActivity(QianDaoDetailActivity.class, b);
									finish();
									showToast("登录成功");
								} else {
									showToast(fm.getMessage());
								}
							} else {
								showToast("数据请求失败");
							}
						}

						@Override
						public void onRuning(Object progress) {

						}

						@Override
						public void onReqStart() {
							// The progress dialog spans the whole request: it is shown at start
							// and removed in onFinish.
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

}

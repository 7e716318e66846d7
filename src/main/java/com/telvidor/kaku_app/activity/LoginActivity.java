/*
 * Login screen that prefills the username and password saved in preferences and starts an
 * app-update check on creation. The login button validates both fields, sends the username with an
 * MD5 hash of the password, and on success stores the returned LoginBean in the app singleton. It
 * then saves the credentials and opens the main frame while closing this screen. The register
 * button opens the registration screen. testMonitor compares a start time from resources with the
 * current time and, past a threshold, shows a blocking dialog whose close button finishes the
 * activity.
 */
package com.telvidor.kaku_app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.Md5;
import com.jmvc.util.PreferenceOperateUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoginActivity extends BaseActivity {

	@ViewInject(id = R.id.username)
	private EditText userName;

	@ViewInject(id = R.id.password)
	private EditText password;

	/**
	 * The click attribute binds taps to the method named btnClick by reflection, so renaming that
	 * method requires changing these annotations too.
	 */
	@ViewInject(id = R.id.loginbtn, click = "btnClick")
	private Button loginbtn;

	@ViewInject(id = R.id.registerbtn, click = "btnClick")
	private Button registerbtn;

	private PreferenceOperateUtils pou;

	private Date firstDate;
	private Date curDate;

	private Dialog mdialog;
	
	Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		FinalActivity.initInjectedView(this);
		 
		pou = new PreferenceOperateUtils(this);
		userName.setText(pou.getString("username", ""));
		password.setText(pou.getString("password", ""));

		// Places the cursor after the prefilled username.
		int size = userName.getText().length();
		userName.setSelection(size);

		update();
	}
	
	
	public void testDialog() {
		View v = getLayoutInflater().inflate(R.layout.tishi_dialog, null);
		mdialog = new Dialog(this);
		//点击外部不应该消失
		mdialog.setCancelable(false);
		TextView tvcontent = (TextView) v.findViewById(R.id.content);
		tvcontent.setText("目前版本为测试版本，请安装正式版本继续使用！");
		Button close = (Button) v.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mdialog.show();

		mdialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mdialog.getWindow().setContentView(v);
		Display windowManager = getWindowManager().getDefaultDisplay();
		double d = 1.00;
		// The factor 1.00 gives the full display width, and MATCH_PARENT height makes the dialog
		// cover the screen.
		int w = (int) (windowManager.getWidth() * d);
		WindowManager.LayoutParams lp = mdialog.getWindow().getAttributes();
		lp.width = w; // 设置宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		mdialog.getWindow().setAttributes(lp);
	}

	/**
	 * test monitor
	 * */
	protected void testMonitor() {
		// The pattern must match the text of R.string.test_start_time; "hh" is the 12-hour field.
		final SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd hh:mm:ss");
		String testStartTime = getResources().getString(R.string.test_start_time);
		System.out.println("testStartTime" + testStartTime);
		try {
			firstDate = sdf.parse(testStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		curDate = new Date();
		double test = Math.abs(curDate.getTime() - firstDate.getTime());
		// The millisecond gap is divided by a fixed divisor and compared strictly with 30. For
		// example, a gap of 3.672E09 gives exactly 30 and does not show the dialog.
		double testDay = test / 1.224E08;
		System.out.println("已测试天数 = " + testDay);
		if (testDay > 30) {
			System.out.println("测试版本使用时间已到，请安装正式版本！");
			testDialog();
		}
		System.out.println("测试时间差test: " + test);
		System.out.println("firstDate = " + firstDate);
		System.out.println("curDate =" + curDate);
	}

	private void update() {

		// 非wifi情况下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Update checks run on any network, and the library's own prompt may pop up in addition to
		// the listener below.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		// 设置更新监听器
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.update(LoginActivity.this);
	}

	UmengUpdateListener updateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			switch (updateStatus) {
			// Only status 0 opens the update dialog; every other status is ignored.
			case 0: // has update
				Log.i("--->", "callback result");
				UmengUpdateAgent.showUpdateDialog(LoginActivity.this,
						updateInfo);
				break;
			default:
				break;
			}
		}
	};

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.loginbtn:
			final String uname = userName.getText().toString();
			final String pwd = password.getText().toString();

			// Each empty-field case breaks out of the switch before any request is sent.
			if (uname.equals("")) {
				showToastInThread("用户名不能为空");
				break;
			}

			if (pwd.equals("")) {
				showToastInThread("密码不能为空");
				break;
			}
			// Only the MD5 hash of the password goes to the server; the two null arguments are
			// passed through unchanged.
			UIDataProcess.reqLogin(LoginBean.class, uname, Md5.MD5(pwd), null,
					null, new IResponseListener() {
						@Override
						public void onSuccess(Object arg0) {
							LoginBean rb = (LoginBean) arg0;
							if (rb != null) {
								if (rb.isSuccess()) {
									showToast("登录成功");
									MyApp.getInstance().setUserData(rb);
									// Saves the entered text, with the password in plain form
									// rather than the hash, so that onCreate can prefill it next
									// time.
									pou.setString("username", uname);
									pou.setString("password", pwd);
									Intent intent = new Intent(
											LoginActivity.this,
											PageFrameActivity.class);
									// The NEW_TASK and CLEAR_TOP flags, followed by finish(), keep
									// the back key from returning to the login screen.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								} else {
									showToast(rb.getMessage());
								}
							} else {
								showToast("登录失败");
							}
						}

						@Override
						public void onRuning(Object arg0) {

						}

						@Override
						public void onReqStart() {
							// The progress dialog spans the request; onFinish removes it.
							showProgressDialog();
						}

						@Override
						public void onFinish() {
							removeProgressDialog();
						}

						@Override
						public void onFailure(Object arg0) {
							showToast("请检查网络");
						}
					});
			break;

		case R.id.registerbtn:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}

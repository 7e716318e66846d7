/*
 * Static request helpers. Each one builds a JsonReqUtil with its parameters, sends a start message
 * through the UIHelperUtil made from the listener, and runs the request. The callback then sends a
 * failure or success message, followed by a finish message. reqData also reads a public integer
 * code field on the parsed reply. A code of 0 opens the login screen on the main thread and sends
 * only a finish message.
 */
package com.telvidor.kaku_app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telvidor.kaku_app.activity.LoginActivity;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;
import com.jmvc.util.Md5;
import com.jmvc.util.UIHelperUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 此类方法所涉及的参数，入参参考API文档说明，
 * 
 * 通常的响应处理有动画显示和原实体响应返回
 */
public class UIDataProcess {

	public static final String url = "http://www.app-server.example/";
	public static final String base_url = "http://www.app-server.example/picture/";

	/**
	 * 验证用户名与密码
	 * 
	 * @param username
	 *            用户
	 * @param password
	 *            密码
	 */
	public static void invadateUserNameAndPWD(String username, String password,
			IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);

		JsonReqUtil jru = new JsonReqUtil();
		jru.useFieldSetEnable = true;
		jru.obj = 3;
		jru.newParams();
		jru.getParams().put("app_id", JsonReqUtil.getAppId(JsonReqUtil.cxt));
		jru.getParams().put("user_name", username);
		// The password leaves the device as its Md5.MD5 hash, not as plain text.
		jru.getParams().put("user_pass", Md5.MD5(password));

		uhu.sendStartMessage();
		jru.request(LoginBean.class, new JsonReqUtil.JsonCallBack() {
			@Override
			public void handler(Object jstr, Exception ex) {
				if (ex != null) {
					uhu.sendFailureMessage(ex);
				} else {
					uhu.sendSuccessMessage(jstr);
				}
				uhu.sendFinishMessage();
			}
		});
	}

	public static void reqLogin(Class cls, String u, String p, String lng,
			String lat, final IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);
		JsonReqUtil jru = new JsonReqUtil();
		jru.setRequstType(JsonReqUtil.REQUEST_POST);// 密码放在请求体中，不进地址
		jru.newParams();

		try {
			// The username is URL-encoded as UTF-8. If that encoding throws, the username is left
			// out, but the request is still sent.
			jru.getParams().put("username", URLEncoder.encode(u, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Unlike invadateUserNameAndPWD, the password is sent as given, without hashing.
		jru.getParams().put("password", p);

		uhu.sendStartMessage();
		jru.request(cls, new JsonReqUtil.JsonCallBack() {
			@Override
			public void handler(Object jstr, Exception ex) {
				if (ex != null) {
					uhu.sendFailureMessage(ex);
				} else {
					uhu.sendSuccessMessage(jstr);
				}
				uhu.sendFinishMessage();
			}
		});
	}

	public static void reqLoadCourseInfo(Class cls, String uuid, String id,
			final IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);

		JsonReqUtil jru = new JsonReqUtil();
		jru.setRequstType(JsonReqUtil.REQUEST_GET);
		jru.newParams();
		jru.getParams().put("uuid", uuid);
		// id is optional; a null id sends only uuid.
		if (id != null) {
			jru.getParams().put("id", id);
		}

		uhu.sendStartMessage();
		jru.request(cls, new JsonReqUtil.JsonCallBack() {
			@Override
			public void handler(Object jstr, Exception ex) {
				if (ex != null) {
					uhu.sendFailureMessage(ex);
				} else {
					uhu.sendSuccessMessage(jstr);
				}
				uhu.sendFinishMessage();
			}
		});
	}

	/***
	 * 提交服务器请求数据
	 * 
	 * @param cls
	 *            处理返回结果Bean
	 * @param params
	 *            提交参数
	 * @param flg
	 *            string 
	 * @param listener
	 *            响应 success,finish,failture
	 */
	public static void reqData(final Class cls, Map<String, Object> params,
			final Object flg, final IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);
		JsonReqUtil jru = new JsonReqUtil();
		jru.setRequstType(JsonReqUtil.REQUEST_GET);
		// The caller's map is passed in directly, not copied.
		jru.setParams(params);
		// A non-null flag turns on the field-setting mode. A flag whose text is "msg" also skips
		// the code check below.
		if (flg != null) {
			jru.useFieldSetEnable = true;
			jru.obj = flg;
		}

		uhu.sendStartMessage();
		jru.request(cls, new JsonReqUtil.JsonCallBack() {
			@Override
			public void handler(Object jstr, Exception ex) {
				// A null result counts as a failure even when no exception was raised, so ex may
				// be null in the failure message.
				if (ex != null || jstr == null) {
					uhu.sendFailureMessage(ex);
				} else {
					if (flg != null && "msg".equals(flg.toString())) {					
						uhu.sendSuccessMessage(jstr);
					} else {
						try {
							// getField finds only public fields. A bean with no public code, or
							// with a null code, throws here and is treated as a success.
							Field code = jstr.getClass().getField("code");
							int c = (Integer) code.get(jstr);
							if (c == 0) {
								// 在主线程中转到登录并弹出toast
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Intent it = new Intent();
										it.setClass(JsonReqUtil.cxt, LoginActivity.class);
										// NEW_TASK lets startActivity work from a non-activity
										// context. SINGLE_TOP avoids a second login screen when
										// one is already on top.
										it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										JsonReqUtil.cxt.startActivity(it);
										Toast.makeText(JsonReqUtil.cxt, "您不是合法的手机用户或者您的会话已经超时，请重新登录",
												Toast.LENGTH_LONG).show();
									}
								});
								// The early return sends finish once and sends neither success nor
								// failure, so the listener sees onReqStart followed by onFinish.
								uhu.sendFinishMessage();
								return;
							} else {
								uhu.sendSuccessMessage(jstr);
							}
						} catch (Exception e) {
							e.printStackTrace();
							uhu.sendSuccessMessage(jstr);
						}
					}
				}
				uhu.sendFinishMessage();// 执行结束动画
			}
		});
	}
}

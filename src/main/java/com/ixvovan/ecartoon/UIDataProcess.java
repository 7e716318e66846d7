/*
 * Runs one GET request through JsonReqUtil and reports it to an IResponseListener through
 * UIHelperUtil: start is sent first, then failure or success, then finish. A response whose public
 * code field reads 0 counts as an expired session, so the login page opens on the main thread and
 * success is skipped, but finish is still sent. A bean with no readable integer code passes
 * straight to success.
 */
package com.ixvovan.ecartoon;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixvovan.ecartoon.activity.LoginActivity;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;
import com.jmvc.util.UIHelperUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 提交服务器请求数据：响应 start, success, failure, finish
 */
public class UIDataProcess {

	/***
	 * @param cls      处理返回结果Bean（其 getInterface() 为接口地址）
	 * @param params   提交参数
	 * @param flg      选择接口的 obj 值，null 时用 Bean 的默认值
	 * @param listener 响应 success,finish,failture
	 */
	public static void reqData(final Class cls, Map<String, Object> params,
			final Object flg, final IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);
		JsonReqUtil jru = new JsonReqUtil();
		jru.setRequstType(JsonReqUtil.REQUEST_GET);
		jru.setParams(params);
		if (flg != null) {
			jru.useFieldSetEnable = true;
			jru.obj = flg;
		}

		uhu.sendStartMessage();
		jru.request(cls, new JsonReqUtil.JsonCallBack() {
			@Override
			public void handler(Object jstr, Exception ex) {
				// A thrown exception and a null body both count as failure, and finish still
				// follows.
				if (ex != null || jstr == null) {
					uhu.sendFailureMessage(ex);
				} else {
					try {
						Field code = jstr.getClass().getField("code");
						if (((Integer) code.get(jstr)) == 0) {
							// 会话失效：回到登录页
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Intent it = new Intent(JsonReqUtil.cxt, LoginActivity.class);
									// The context is the application, not an activity, so NEW_TASK
									// is required to start an activity from it.
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									JsonReqUtil.cxt.startActivity(it);
									Toast.makeText(JsonReqUtil.cxt, "您不是合法的手机用户或者您的会话已经超时，请重新登录",
											Toast.LENGTH_LONG).show();
								}
							});
							uhu.sendFinishMessage();
							return;
						}
					} catch (Exception e) {
						// 没有 code 字段的 Bean 直接返回
					}
					uhu.sendSuccessMessage(jstr);
				}
				uhu.sendFinishMessage();
			}
		});
	}
}

/*
 * Shares one activity and one progress dialog through static fields. activity must be set before
 * showProgressDialog, and closeProgressDialog does nothing when no dialog is showing.
 */
package com.telvidor.kaku_app.umspay;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 银联商务下单：当前页面、进度框、下单请求
 */
public class Utilss {
	public static Activity activity;
	private static ProgressDialog progressDialog;

	public static HttpTask getHttpTask(String url, String body) {
		return new HttpTask(url, body);
	}

	public static void showProgressDialog() {
		progressDialog = ProgressDialog.show(activity, null, "正在下单...");
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}

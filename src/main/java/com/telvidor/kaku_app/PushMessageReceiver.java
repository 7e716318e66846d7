/*
 * Receives push-service broadcasts and dispatches on the action string. Message and
 * notification-click actions are only logged, and the boot action does nothing. For the receive
 * action, the content bytes are parsed as JSON whose response_params value is itself a JSON
 * string. Its channel_id and user_id are passed to bindPushKey, which registers them with the
 * server for the logged-in user. bindPushKey retries once on an unsuccessful reply.
 */
package com.telvidor.kaku_app;


import com.ixvovan.ecartoon.MyApp;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvidor.kaku_app.bean.BindChannel;
import com.jmvc.util.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";
	public static final String Boot_ACTION = "android.intent.action.BOOT_COMPLETED";
	AlertDialog.Builder builder;
	/**
	 * Ensures bindPushKey retries at most once for this receiver instance, whichever call fails
	 * first.
	 */
	private boolean rebindTried;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			Log.i(TAG, "===========ACTION_MESSAGE");
			String message = intent.getExtras().getString(
					"message_string");
			Log.i(TAG, "onMessage1: " + message);

			Log.d(TAG, "EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			Log.i(TAG, "===========ACTION_RECEIVE");
			String method = intent.getStringExtra("method");
			// Reads the error_msg extra as an int and falls back to 0 when it is absent.
			int errorCode = intent.getIntExtra("error_msg", 0);
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				// The bytes are decoded with the platform default charset.
				content = new String(intent.getByteArrayExtra("content"));
				Log.d(TAG, "content : " + content);
				try {
					JSONObject json = new JSONObject(content);
			        String response_params = json.getString("response_params");
					// response_params holds a JSON string, not an object, so it is parsed a second
					// time.
					JSONObject allRresult = new JSONObject(response_params);
			        String channel_id = allRresult.getString("channel_id");
			        String user_id = allRresult.getString("user_id");
			        Log.d(TAG, "channel_id: " + channel_id);
			        Log.d(TAG, "user_id: " + user_id);
			        bindPushKey(context,channel_id,user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Log.d(TAG, "onMessage2: method : " + method);
			Log.d(TAG, "onMessage2: result : " + errorCode);
			Log.d(TAG, "onMessage2: content : " + content);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));

			Log.d(TAG, "EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));

		} else if (intent.getAction().equals(Boot_ACTION)) {

		}

	}
	
	private void bindPushKey(final Context context,final String channel_id,final String user_id){
		// LinkedHashMap keeps the parameters in insertion order when the request is built.
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("channelId",channel_id);
		params.put("userId",user_id);
		params.put("type", "3");
		// With no logged-in user there is no uuid to bind to, so no request is sent.
		if (MyApp.getInstance().getUserData() == null) {
			return;
		}
		params.put("uuid", MyApp.getInstance().getUserData().getMessage());
		UIDataProcess.reqData(BindChannel.class, params, null, new IResponseListener(){


			@Override
			public void onSuccess(Object response) {
				BindChannel data = (BindChannel)response;
				// A reply whose success flag is false triggers one identical resend. After that,
				// rebindTried blocks further retries, and a transport failure never retries.
				if (!data.getSuccess() && !rebindTried) {
					rebindTried = true;
					bindPushKey(context, channel_id, user_id);
				}
			}

			@Override
			public void onRuning(Object response) {
			}

			@Override
			public void onReqStart() {
				
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object response) {
			}
			
			
		});
	}
}

/*
 * On each received broadcast, a receiver creates a WeChat SDK API object and registers the app id
 * with it.
 */
package com.telvidor.kaku_app.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		//将APP_ID注册到微信 
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("");
	}

}

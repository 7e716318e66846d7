/*
 * Inherits all WeChat callback handling unchanged from the social library's WXCallbackActivity.
 */
package com.telvidor.kaku_app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Holds static keys for social sharing; only appID is non-final and can be reassigned at runtime.
 */
package com.telvidor.kaku_app.util;

/**
 * 功能描述:初始化值
 *
 */
public class BaiduSocialShareConfig {
	public static final String mbApiKey		= "";
	public static String appID	= "";
	
	public static final String QQ_SSO_APP_KEY = "";
	public static final String SINA_SSO_APP_KEY = "";

}

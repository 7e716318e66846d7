/*
 * Start-up screen with no layout of its own; after super.onCreate it hands control to
 * LoginUtil.autoLogin, built with this activity and 1.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.utils.LoginUtil;

/**
 * 启动页：用保存的账号自动登录，无账号时进入登录页
 */
public class LauncherActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LoginUtil(this, 1).autoLogin();
	}
}

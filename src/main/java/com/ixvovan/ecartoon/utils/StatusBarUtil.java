/*
 * Lets an activity's content draw under the status bar: on Lollipop and later the bar becomes
 * fully transparent, on KitKat it becomes translucent, and older releases are left unchanged.
 */
package com.ixvovan.ecartoon.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

	/**
	 * 全透明状态栏：内容延伸到状态栏下面（4.4 上为半透明）
	 */
	public static void setTransparent(Activity activity) {
		// Before KitKat there is no translucent status flag, so nothing is changed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The translucent flag would make the system ignore setStatusBarColor, so it is
			// cleared before the colour is set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// These layout flags extend the content under the bar while leaving the bar visible.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}

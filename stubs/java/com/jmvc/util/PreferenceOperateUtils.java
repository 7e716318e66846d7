// Stand-in for the app's unpublished com.jmvc.util library: a SharedPreferences wrapper.
package com.jmvc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceOperateUtils {
	private final SharedPreferences sp;

	public PreferenceOperateUtils(Context context) {
		sp = context.getSharedPreferences("kaku_app", Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}
}

/*
 * Keeps a list of every activity between its creation and its destruction. Lifecycle callbacks
 * feed the list, and the lazily made singleton registers them once on the application, so the
 * logout path can finish all the activities at once.
 */
package com.ixvovan.ecartoon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixvovan.ecartoon.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：记下打开的 Activity，退出登录时一并关闭。
 * The stack follows the activity lifecycle from the moment the manager is first created, so the
 * application should create it at start (AppManager.getAppManager()) to see every screen.
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityStack.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityStack.remove(activity);
			}
		});
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager(MyApp.getInstance());
		}
		return instance;
	}

	/** 关闭所有打开的页面 */
	public void finishAllActivity() {
		// Loops over a copy so that destroy callbacks removing entries cannot disturb the
		// iteration; activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied now, before the destroy callbacks arrive, so their later removes
		// find nothing and change nothing.
		activityStack.clear();
	}

	/** 退出登录：关闭所有页面，连同 activity */
	public void clearActivityExit(Activity activity) {
		finishAllActivity();
		// Finishing the caller directly also covers an activity created before the manager
		// existed, which the list never held.
		activity.finish();
	}
}

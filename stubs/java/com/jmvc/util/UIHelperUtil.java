// Stand-in for the app's unpublished com.jmvc.util library: posts a request's events to its listener on the main thread.
package com.jmvc.util;

import android.os.Handler;
import android.os.Looper;

public class UIHelperUtil {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final IResponseListener listener;

	private UIHelperUtil(IResponseListener listener) {
		this.listener = listener;
	}

	public static UIHelperUtil getUIHelperUtil(IResponseListener listener) {
		return new UIHelperUtil(listener);
	}

	public void sendStartMessage() {
		post(new Runnable() {
			public void run() {
				listener.onReqStart();
			}
		});
	}

	public void sendSuccessMessage(final Object obj) {
		post(new Runnable() {
			public void run() {
				listener.onSuccess(obj);
			}
		});
	}

	public void sendFailureMessage(final Object ex) {
		post(new Runnable() {
			public void run() {
				listener.onFailure(ex);
			}
		});
	}

	public void sendFinishMessage() {
		post(new Runnable() {
			public void run() {
				listener.onFinish();
			}
		});
	}

	private void post(Runnable r) {
		if (listener == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}
}

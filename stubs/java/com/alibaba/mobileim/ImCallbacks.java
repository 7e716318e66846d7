// Stand-in for the Alibaba OpenIM SDK (not served): delivers IM answers on the main thread.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

class ImCallbacks {
    /** Error code of a request the absent IM service would have had to answer. */
    static final int ERROR_NOT_AVAILABLE = -1;

    private static Handler mainHandler;

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    static void post(Runnable task) {
        handler().post(task);
    }

    static void succeed(final IWxCallback callback, final Object... result) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    static void notAvailable(final IWxCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_NOT_AVAILABLE, "IM not available");
            }
        });
    }
}

// Stand-in for the Umeng share SDK (not served): third-party sign-in is not available, so every request fails.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Entry point of the share SDK. This build has no Umeng service and no platform apps to sign in
 * through, so doOauthVerify and getPlatformInfo answer onStart and then onError, both on the main
 * thread, as the real SDK delivers them.
 */
public class UMShareAPI {
    /** The action codes the real SDK passes to UMAuthListener. */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Third-party sign-in: fails, since no platform can be reached. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_AUTHORIZE, listener, "sign-in with " + platform + " not available");
    }

    /** The signed-in user's profile on the platform: fails like the sign-in. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_GET_PROFILE, listener, "profile from " + platform + " not available");
    }

    /** The real SDK reads the platform app's answer here; no platform app is ever started, so nothing to do. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void fail(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
            final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, action, new UnsupportedOperationException(message));
            }
        });
    }
}

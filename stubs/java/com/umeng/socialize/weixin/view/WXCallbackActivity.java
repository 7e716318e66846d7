// Stand-in for the Umeng share SDK's WeChat callback screen (not served): WeChat returns here; nothing to handle.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat starts <applicationId>.wxapi.WXEntryActivity (a subclass) with the answer to a share or
 * sign-in. No share or sign-in is ever sent through Umeng in this build, so the screen just closes.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

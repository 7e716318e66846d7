// Stand-in for the Alibaba OpenIM SDK's chat screen (not served): there is no IM service, so it says so and closes.
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/** Opened by YWIMKit.getChattingActivityIntent for a chat with the user in EXTRA_USER_ID. */
public class WxChattingActvity extends Activity {
    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_APP_KEY = "extraAppKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "IM not available", Toast.LENGTH_SHORT).show();
        finish();
    }
}

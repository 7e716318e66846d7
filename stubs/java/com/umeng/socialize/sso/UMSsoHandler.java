// Stand-in for the old Umeng social SDK (not served): a platform's single-sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Receives the platform app's answer to an SSO request. No handler is ever registered in this build. */
public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}

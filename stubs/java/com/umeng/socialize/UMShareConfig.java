// Stand-in for the Umeng share SDK (not served): share/sign-in settings handed to UMShareAPI.
package com.umeng.socialize;

public class UMShareConfig {
    private int sinaAuthType;

    /** How Sina Weibo sign-in is done (1 = SSO through the Weibo app, else the web page). */
    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }
}

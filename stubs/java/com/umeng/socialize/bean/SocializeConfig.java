// Stand-in for the old Umeng social SDK (not served): the social service's settings, including its SSO handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** The SSO handler for an activity request code; none is registered (no platform SSO here), so null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}

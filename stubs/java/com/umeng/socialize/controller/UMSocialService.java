// Stand-in for the old Umeng social SDK (not served): the social service a screen keeps (K BaseActivity.mController).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {
    SocializeConfig getConfig();
}

// Stand-in for the Umeng share SDK (not served): callback of third-party sign-in and profile requests.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    /** data holds the platform's answer, e.g. "uid"/"openid" after sign-in, "name"/"iconurl" for a profile. */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}

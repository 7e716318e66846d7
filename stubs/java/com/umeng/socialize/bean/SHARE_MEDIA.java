// Stand-in for the Umeng share SDK (not served): the platforms the app signs in with or shares to.
package com.umeng.socialize.bean;

/** Share and sign-in targets; callers compare them with ==. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    SMS,
    EMAIL
}

// Stand-in for Alipay's old demo helper (not served): the secure-pay plug-in is never available here.
package com.alipay.android.app;

import android.app.Activity;

public class MobileSecurePayHelper {
    private final Activity activity;

    public MobileSecurePayHelper(Activity activity) {
        this.activity = activity;
    }

    /** Whether Alipay's secure-pay plug-in is installed and usable: it is not part of this build, so false. */
    public boolean detectMobile_sp() {
        return false;
    }
}

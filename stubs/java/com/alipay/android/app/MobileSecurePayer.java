// Stand-in for Alipay's old demo helper (not served): cannot reach the secure-pay plug-in, so payment never starts.
package com.alipay.android.app;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
    /**
     * Starts a payment through the secure-pay plug-in; its result would arrive on handler as
     * message what with the result String. The plug-in is not available, so nothing starts and
     * false is returned.
     */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        return false;
    }
}

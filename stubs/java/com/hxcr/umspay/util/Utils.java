// Stand-in for the Chinaums (umspay) SDK (not served): holds the last pay result, which is never set here.
package com.hxcr.umspay.util;

public class Utils {
    private static String payResult;

    /** The result of the last Chinaums payment, or null when none is waiting (always, as no payment runs). */
    public static String getPayResult() {
        return payResult;
    }

    /** Forgets the last result once the caller has handled it. */
    public static void initPayResult() {
        payResult = null;
    }
}

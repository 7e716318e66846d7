// Stand-in for the UnionPay (UPPay) SDK (not served): the payment plug-in is not available, nothing is paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /** What startPay answers when the UnionPay plug-in cannot be found. */
    private static final int PLUGIN_NOT_FOUND = -1;

    /**
     * Would open the UnionPay plug-in for order tn (mode "00" = production); its result comes back
     * through onActivityResult. The plug-in is not part of this build, so nothing opens and no
     * result comes back.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}

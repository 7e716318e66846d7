// Stand-in for the Chinaums (umspay) SDK's pay screen (not served): no card payment here, it answers unpaid (respCode 1111) unless a test sets it paid.
package com.hxcr.umspay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for a result with the extras "xml" (the order) and "istest". The real screen takes the
 * card payment and answers the extra "result" ("respCode=..."). The Chinaums service is not part of
 * this build, so the screen closes at once with the payment failed.
 */
public class Initialize extends Activity {
    /** How every payment ends: unpaid ("1111"). Only a test may set it to paid ("0000"). */
    public static String respCode = "1111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("result", "respCode=" + respCode));
        finish();
    }
}

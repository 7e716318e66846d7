// Stand-in for the Chinaums (umspay) SDK's pay screen (not served): no payment is possible, it closes cancelled.
package com.hxcr.umspay.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started for a result with the extras "xml" (the order) and "istest". The real screen takes the
 * card payment and answers the extra "result". The Chinaums service is not part of this build, so
 * the screen closes at once with RESULT_CANCELED and no data.
 */
public class Initialize extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

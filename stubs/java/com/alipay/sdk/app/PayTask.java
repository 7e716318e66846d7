// Stand-in for the Alipay SDK PayTask (served jar lacks pay(String)): no Alipay here, payments end unpaid (6001) unless a test sets them paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an Alipay payment and blocks until it ends, so callers use it off the main thread. This
 * build cannot reach Alipay, so every payment ends as "user cancelled" (resultStatus 6001) and
 * nothing is paid.
 */
public class PayTask {
    private static final String STATUS_CANCELLED = "6001";
    private static final String MEMO_CANCELLED = "用户取消";

    /** How every payment ends: unpaid (6001). Only a test may set it to paid ("9000"). */
    public static String resultStatus = STATUS_CANCELLED;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Old form: the result as "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={" + MEMO_CANCELLED + "};result={}";
    }

    /** The result as a map with the keys "resultStatus", "memo" and "result". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("memo", MEMO_CANCELLED);
        result.put("result", "");
        return result;
    }
}

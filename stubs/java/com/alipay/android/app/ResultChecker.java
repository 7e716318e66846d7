// Stand-in for Alipay's old demo helper (not served): checks the signature of a pay result; no Alipay key is held here.
package com.alipay.android.app;

public class ResultChecker {
    /** The result carries no signature to check (or could not be read). */
    private static final int RESULT_INVALID_PARAM = 0;
    /** The signature does not verify. */
    private static final int RESULT_CHECK_SIGN_FAILED = 1;

    private final String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    /**
     * Looks for the signature inside result={...}. An unsigned result gives RESULT_INVALID_PARAM.
     * A signed one can only be verified with Alipay's public key, which this build does not have,
     * so it gives RESULT_CHECK_SIGN_FAILED.
     */
    public int checkSign() {
        if (content == null) {
            return RESULT_INVALID_PARAM;
        }
        int start = content.indexOf("result={");
        if (start < 0) {
            return RESULT_INVALID_PARAM;
        }
        String result = content.substring(start + "result={".length());
        if (!result.contains("&sign=")) {
            return RESULT_INVALID_PARAM;
        }
        return RESULT_CHECK_SIGN_FAILED;
    }
}

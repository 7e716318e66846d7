// Stand-in for Alipay's old demo helper (not served): parses a pay result "resultStatus={..};memo={..};result={..}".
package com.alipay.android.app;

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus")) {
                resultStatus = valueOf(param);
            } else if (param.startsWith("result")) {
                result = valueOf(param);
            }
        }
    }

    /** The text between the first "={" and the last "}" of "key={value}". */
    private static String valueOf(String param) {
        int start = param.indexOf("={");
        int end = param.lastIndexOf("}");
        if (start < 0 || end < start + 2) {
            return "";
        }
        return param.substring(start + 2, end);
    }

    /** "9000" = paid, "8000" = being confirmed, anything else = not paid. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

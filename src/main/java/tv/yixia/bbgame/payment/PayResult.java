/*
 * Turns a pay SDK's answer into an immutable result. fromAlipay splits Alipay's text into its
 * fields and marks success only when the status matches ALIPAY_SUCCESS; other callers give code,
 * memo and success directly.
 */
package tv.yixia.bbgame.payment;

import android.text.TextUtils;

/**
 * The outcome of one payment through a pay SDK: its status code and message. Alipay answers
 * "9000" for paid ("6001" cancelled), WeChat 0 for paid ("-2" cancelled).
 */
public class PayResult {

    public static final String ALIPAY_SUCCESS = "9000";

    public final String code;
    public final String memo;
    public final boolean success;

    public PayResult(String code, String memo, boolean success) {
        this.code = code;
        this.memo = memo;
        this.success = success;
    }

    /**
     * Alipay's result text "resultStatus={code};memo={text};result={...}".
     */
    public static PayResult fromAlipay(String raw) {
        String code = null;
        String memo = null;
        if (!TextUtils.isEmpty(raw)) {
            // Parts with neither key, such as result, are ignored. A missing part leaves its field
            // null, so an empty or null text yields a result with no code that is not a success.
            for (String part : raw.split(";")) {
                if (part.startsWith("resultStatus")) {
                    code = valueOf(part, "resultStatus");
                } else if (part.startsWith("memo")) {
                    memo = valueOf(part, "memo");
                }
            }
        }
        return new PayResult(code, memo, ALIPAY_SUCCESS.equals(code));
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Unwraps "resultStatus={9000}" to "9000"; a part whose value lacks the braces gives null.
        if (part.startsWith(prefix) && part.endsWith("}")) {
            return part.substring(prefix.length(), part.length() - 1);
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}

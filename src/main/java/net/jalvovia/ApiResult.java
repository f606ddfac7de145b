/*
 * Holds the same reply shape as HttpResult (code, msg, raw data string, and time) with getters and
 * setters. It adds named string codes that callers can compare code against.
 */
package net.jalvovia;

public class ApiResult {

    /**
     * This is the only code the class interprets itself, through isSuccess. The other constants
     * are just values for callers to compare with.
     */
    public static final String SUCCESS_CODE = "A0000";
    public static final String USER_IS_EXIT_CODE = "USER_IS_EXIT";
    public static final String NOT_ENOUGH_STRENGTH_CODE = "USER_STRENGTH_NOT_ENOUGH";
    public static final String NOT_ENOUGH_COINS_CODE = "USER_COINS_NOT_ENOUGH";
    public static final String MATCHING_CODE = "MATCHING";
    public static final String FAILED_CODE = "FAILED";
    public static final String SUBMITTING_CODE = "SUBMITTING";

    public String code;
    public String msg;
    public String data;
    public long time;

    public ApiResult() {
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public boolean isSuccess() {
        // A null code yields false rather than an exception, because equals is called on the
        // constant.
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", time=" + time +
                '}';
    }

    public ApiResult(String code, String msg, String data, long time) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.time = time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Event that reports an SDK ad callback. The code is one of the four constants, sent along with a
 * what string, a raw JSON parameter string, and the originating source and hash code.
 */
package com.kg.v1.eventbus;

public class BbSdkAdCallBackEvent {
    /**
     * The 1xx codes describe showing the ad; the 2xx codes describe reward verification. In each
     * pair, the even value is success.
     */
    public static final int SHOW_SUCCESS = 100;
    public static final int SHOW_FAIL = 101;
    public static final int REWARD_VERIFY_SUCCESS = 200;
    public static final int REWARD_VERIFY_FAIL = 201;

    public int code;
    public String what;
    public String jsonParams;
    public int fromSource;
    public int fromHashCode;


    public BbSdkAdCallBackEvent(int code, String what, String jsonParams, int fromSource,int fromHashCode) {
        this.code = code;
        this.what = what;
        this.jsonParams = jsonParams;
        this.fromSource = fromSource;
        this.fromHashCode = fromHashCode;
    }


    public int getCode() {
        return code;
    }

    public int getFromHashCode() {
        return fromHashCode;
    }

    public int getFromSource() {
        return fromSource;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public String getWhat() {
        return what;
    }
}

package com.kg.v1.eventbus;

/**
 * 激励视频被关闭: the result the web page is told (code, what, JSON parameters).
 */
public class RewardShowCancelEvent {
    public final int code;
    public final String what;
    public final String jsonParams;

    public RewardShowCancelEvent(int code, String what, String jsonParams) {
        this.code = code;
        this.what = what;
        this.jsonParams = jsonParams;
    }

    public int getCode() {
        return code;
    }

    public String getWhat() {
        return what;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}

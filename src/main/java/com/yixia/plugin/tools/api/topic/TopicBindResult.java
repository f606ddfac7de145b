/*
 * Getters only; code stays 0 when the reply set no code.
 */
package com.yixia.plugin.tools.api.topic;

/**
 * 视频加入话题的回复: code (200 为成功), msg
 */
public class TopicBindResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

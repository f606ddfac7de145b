/*
 * Only code and msg are kept, so callers can test for success but get no collections from this
 * object.
 */
package com.yixia.plugin.tools.api.topic;

/**
 * 某话题下的合集列表的回复: code (200 为成功), msg
 */
public class TopicPlayListResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

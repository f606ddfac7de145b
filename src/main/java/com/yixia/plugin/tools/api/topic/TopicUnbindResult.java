/*
 * Holds a reply that carries no payload, so callers have only code and msg to read and no result
 * object to check.
 */
package com.yixia.plugin.tools.api.topic;

/**
 * 视频移出话题/合集的回复: code (200 为成功), msg
 */
public class TopicUnbindResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

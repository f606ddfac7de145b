/*
 * Exposes the create-topic reply through getters only; getResult returns null when no result was
 * set, so callers check it before reading mediaId or secretId.
 */
package com.yixia.plugin.tools.api.topic;

/**
 * 创建话题的回复: code (200 为成功), msg, result 里新话题的 mediaId 和 secretId
 */
public class TopicAddResult {

    private int code;
    private String msg;
    private Result result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private long mediaId;
        private String secretId;

        public long getMediaId() {
            return mediaId;
        }

        public String getSecretId() {
            return secretId;
        }
    }
}

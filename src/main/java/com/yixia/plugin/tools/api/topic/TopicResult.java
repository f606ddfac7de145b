/*
 * Holds the reply to a topic list, search or lookup as read from the response body, with the
 * status code and message beside a result whose list carries the topics.
 */
package com.yixia.plugin.tools.api.topic;

import java.util.List;

/**
 * 话题列表/搜索/查询的回复: code (200 为成功), msg, result.list
 */
public class TopicResult {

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

        private List<TopicEntity> list;

        public List<TopicEntity> getList() {
            return list;
        }
    }
}

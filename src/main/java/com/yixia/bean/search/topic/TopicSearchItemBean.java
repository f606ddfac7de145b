package com.yixia.bean.search.topic;

/** A topic found by a topic search: its name (without the "#" marks). */
public class TopicSearchItemBean {
    private String name;

    public String getName() {
        return name;
    }
}

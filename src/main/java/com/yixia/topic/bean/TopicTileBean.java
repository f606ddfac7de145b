package com.yixia.topic.bean;

import com.yixia.bean.DontObs;

/**
 * A topic page's title row: the topic and how often it was opened (as text to show).
 */
public class TopicTileBean implements DontObs {

    private String title;

    private String openCount;

    public String getTitle() {
        return title;
    }

    public String getOpenCount() {
        return openCount;
    }
}

package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A topic (#name#) a post's text names.
 */
public class TopicsBean implements Serializable {

    private String stid;
    private String name;

    public String getStid() {
        return stid;
    }

    public String getName() {
        return name;
    }
}

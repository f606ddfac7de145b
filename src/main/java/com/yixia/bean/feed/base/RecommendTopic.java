package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The topic a recommended post is shown under (its id, name and icon).
 */
public class RecommendTopic implements Serializable {

    private String stid;
    private String name;
    private String icon;

    public String getStid() {
        return stid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

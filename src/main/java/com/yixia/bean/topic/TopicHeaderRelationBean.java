package com.yixia.bean.topic;

import com.yixia.bean.DontObs;

/**
 * A topic related to the one shown (the topic page's header lists them).
 */
public class TopicHeaderRelationBean implements DontObs {

    private String stid;

    private String name;

    public String getStid() {
        return stid;
    }

    public String getName() {
        return name;
    }
}

package com.yixia.bean.topic;

import com.yixia.bean.DontObs;

import java.util.List;

/**
 * The topic page's header: the topic, how many posts it has (as text), whether the user follows it
 * (is_followed 1), and the related topics.
 */
public class TopicHeaderBean implements DontObs {

    private String stid;
    private String name;
    private String avatar;
    private String tieCount;
    private int is_followed;
    private List<TopicHeaderRelationBean> relationTopic;

    public String getStid() {
        return stid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTieCount() {
        return tieCount;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public List<TopicHeaderRelationBean> getRelationTopic() {
        return relationTopic;
    }
}

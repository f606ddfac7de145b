package com.yixia.videoeditor.home.holder;

/**
 * The kinds of a feed header card (FeedHeadBean.type), each named after the header bean it fills.
 */
public class FeedItemType {

    public static final String HOT_TOPIC = "hot_topic";
    public static final String TOPIC = "topic";
    public static final String LOCATION = "location";
    public static final String HOT_USER = "hot_user";
    public static final String USER = "user";
}

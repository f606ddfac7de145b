package com.yixia.map.bean;

import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.FeedBean;

/**
 * A row of a place page: its header (title and the picture of its map, map_str, an image address) or a
 * grid row of up to three posts made there (topicItemBean1..3).
 */
public class MapBean implements DontObs {

    public String title;

    public String map_str;

    public FeedBean topicItemBean1;

    public FeedBean topicItemBean2;

    public FeedBean topicItemBean3;
}

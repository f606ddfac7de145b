package com.yixia.bean.feed.discovery;

import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.FeedBean;

import java.util.List;

/**
 * A page of the discovery feed: its posts and the impression id of the request that gave them (the
 * statistics name it).
 */
public class DiscoveryFeedBean implements DontObs {

    public List<FeedBean> list;

    public String impression_id;
}

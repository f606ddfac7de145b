package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;

/**
 * A title row between the feed's sections (for example above the recommended videos).
 */
public class FeedRecommendTitleBean implements DontObs {

    public String title;
}

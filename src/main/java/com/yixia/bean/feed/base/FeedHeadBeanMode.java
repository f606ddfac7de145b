package com.yixia.bean.feed.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a feed's header row of recommendations (topics, users, places): the header beans of one
 * page, in the order the server gave them.
 */
public class FeedHeadBeanMode {

    public List<FeedHeadBean> feedHeadBeans = new ArrayList<>();
}

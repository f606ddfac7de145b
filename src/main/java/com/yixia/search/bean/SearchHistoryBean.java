package com.yixia.search.bean;

import com.yixia.bean.DontObs;

/**
 * A word searched before.
 */
public class SearchHistoryBean implements DontObs {

    public String keyword;
}

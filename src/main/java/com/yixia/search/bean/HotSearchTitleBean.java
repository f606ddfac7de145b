package com.yixia.search.bean;

import com.yixia.bean.DontObs;

/**
 * A title row of the search page: type 0 the hot searches, 1 the search history.
 */
public class HotSearchTitleBean implements DontObs {

    public String title;

    public int type;
}

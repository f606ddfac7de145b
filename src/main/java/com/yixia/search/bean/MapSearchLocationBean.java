package com.yixia.search.bean;

import com.yixia.bean.DontObs;

/**
 * The row of the place search that stands for the user's own location.
 */
public class MapSearchLocationBean implements DontObs {

    public String name;

    public String address;
}

package com.yixia.map.bean;

import com.yixia.bean.DontObs;

/**
 * A place at the top of its page: its name and its coordinates, as the server gives them (text).
 */
public class MapLocationBean implements DontObs {
    private String title;
    private String lat;
    private String lng;

    public String getTitle() {
        return title;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The place a post was made at: its name and coordinates (0 when the post has none).
 */
public class LocationBean implements Serializable {

    private String text;
    private double lat;
    private double lng;

    public String getText() {
        return text;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}

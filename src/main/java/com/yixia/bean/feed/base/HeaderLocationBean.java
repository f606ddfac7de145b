/*
 * Holds a place card's name, picture and coordinates; the coordinates are Strings with getters
 * only, unlike LocationBean's doubles, so a caller needing numbers parses them.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The feed header's place card: the place's name, picture and coordinates.
 */
public class HeaderLocationBean implements Serializable {

    private String text;
    private String avatar;
    private String lng;
    private String lat;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

}

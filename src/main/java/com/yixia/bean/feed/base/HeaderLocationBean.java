package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The feed header's place card.
 */
public class HeaderLocationBean implements Serializable {

    private String text;
    private String avatar;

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

}

/*
 * Carries one topic card's id, name and picture as mutable Serializable fields; each getter
 * returns the stored value and each setter replaces it with no checks, and unset fields stay null.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The feed header's topic card.
 */
public class HeaderTopicBean implements Serializable {

    private String stid;
    private String name;
    private String avatar;

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}

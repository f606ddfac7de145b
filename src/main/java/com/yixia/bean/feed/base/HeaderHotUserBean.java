/*
 * Carries one hot user card's id, nick, avatar and v as mutable fields, read and written through
 * unchecked accessors; being Serializable, the card can be passed whole.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The feed header's hot user card.
 */
public class HeaderHotUserBean implements Serializable {

    private String suid;
    private String nick;
    private String avatar;
    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    private int v;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

}

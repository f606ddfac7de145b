package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A user named with "@" in a text: their id and nick.
 */
public class AtUserBean implements Serializable {

    private String suid;
    private String nick;

    public AtUserBean(String suid, String nick) {
        this.suid = suid;
        this.nick = nick;
    }

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }
}

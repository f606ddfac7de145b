package com.yixia.bean.follow;

import java.io.Serializable;

/**
 * A user as the follow lists show one: id, nick, avatar, verified mark (v), self-description, and the
 * relation to me (0 none, 1 I follow them, 2 they follow me, 3 both).
 */
public class CommonUserBean implements Serializable {

    private String suid;
    private String nick;
    private String avatar;
    private String desc;
    private int v;
    private int relation;

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getV() {
        return v;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}

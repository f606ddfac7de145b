/*
 * Serializable user record attached to a comment, holding an id, two display-name fields, an
 * avatar and the v and relation integers; getNick picks between name and nick.
 */
package com.yixia.bean.comment;

import java.io.Serializable;

public class CommentUser implements Serializable {

    private int relation;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Starts as an empty string rather than null, so getSuid returns "" until it is set.
     */
    private String suid = "";

    private String nick;
    private String avatar;
    private int v;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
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

    private String name;

    /**
     * name 有效时优先返回 name，否则返回 nick
     */
    public String getNick() {
        // Valid means non-null, non-empty and not the exact text "null"; e.g. name "null" with
        // nick "abc" returns "abc".
        if (name != null && !"".equals(name) && !"null".equals(name)) {
            return name;
        }
        return nick;
    }
}

package com.yixia.videoeditor.user.setting.ui.po;

/**
 * A recommended user: id, nick, avatar, verified mark (v), self-description, why they are recommended,
 * and the relation to me (0 none, 1 I follow them, 2 they follow me, 3 both).
 */
public class SimpleUserBean {
    public String suid;
    public String nick;
    public String avatar;
    public String desc;
    public String reason;
    public int v;
    public int relation;
}

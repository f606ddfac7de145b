package com.yixia.bean.feed.base;

/**
 * EventBus event: a quick comment the user sent from a feed row, posted once when sending starts (type
 * 0, no id yet) and again with the server's comment id (type 1); commentTimeId pairs the two.
 */
public class FollowComment {

    public String commentId;
    public String content;
    public boolean isAdd;
    public String smid;
    public String nick;
    public String suid;
    public int v;
    public int commentSendType;
    public long commentTimeId;
}

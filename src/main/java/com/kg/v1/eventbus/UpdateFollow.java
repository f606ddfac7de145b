package com.kg.v1.eventbus;

/**
 * 关注状态变化。follow 1: 关注, 2: 取消关注; uid 为被关注的用户。
 */
public class UpdateFollow {

    public int follow;
    public String uid;
    /**
     * Where the change was made (e.g. 6002 message list, 6004 player details); 0 when not set.
     */
    public int source;
    /**
     * Set by a receiver that already applied the change to its own data.
     */
    public boolean isHandler;

    public UpdateFollow(int follow, String uid) {
        this.follow = follow;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UpdateFollow{follow=" + follow + ", uid=" + uid + ", source=" + source + "}";
    }
}

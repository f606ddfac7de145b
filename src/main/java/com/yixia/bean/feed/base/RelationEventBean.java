package com.yixia.bean.feed.base;

/**
 * EventBus event: the signed-in user followed (followed true) or unfollowed the user suid.
 */
public class RelationEventBean {

    private final String suid;

    private final boolean followed;

    public RelationEventBean(String suid, boolean followed) {
        this.suid = suid;
        this.followed = followed;
    }

    public String getSuid() {
        return suid;
    }

    public boolean isFollowed() {
        return followed;
    }
}

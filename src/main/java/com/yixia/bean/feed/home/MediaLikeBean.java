package com.yixia.bean.feed.home;

import java.io.Serializable;

/**
 * A post's like state after a like or unlike: whether I like it (1) and how many do.
 */
public class MediaLikeBean implements Serializable {

    private int liked;
    private long likes_count;

    public int getLiked() {
        return liked;
    }

    public long getLikes_count() {
        return likes_count;
    }
}

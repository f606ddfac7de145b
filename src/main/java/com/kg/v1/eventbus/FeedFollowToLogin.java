package com.kg.v1.eventbus;

/**
 * 关注需要登录: following from the feed card of videoId waits for a login.
 */
public class FeedFollowToLogin {
    public final String videoId;

    public FeedFollowToLogin(String videoId) {
        this.videoId = videoId;
    }
}

package com.yixia.videoeditor.user.follow.callback;

/**
 * Told by a follow list's rows of what was tapped (a user, a video, a topic or a whole row) before the
 * tap opens its page.
 */
public interface FollowCallback {

    void onFollowClick(Object data);
}

package com.yixia.videoeditor.user.follow.callback;

/**
 * The notices-to-me list's row taps: a FollowCallback of that list.
 */
public interface FollowActionListener extends FollowCallback {
}

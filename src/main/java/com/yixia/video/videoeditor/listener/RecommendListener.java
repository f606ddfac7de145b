package com.yixia.video.videoeditor.listener;

/**
 * The page that shows recommended users: told when one of them is followed or unfollowed from the
 * row (with the row's position and the new relation), and when "all friends" is tapped.
 */
public interface RecommendListener {
    void onRelationChanged(int position, String suid, int relation);

    void onAllFriendClick();
}

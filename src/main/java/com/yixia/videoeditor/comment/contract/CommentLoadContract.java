package com.yixia.videoeditor.comment.contract;

/**
 * The comment list's load-status row asks its page to load the comments again (after a failed load).
 */
public interface CommentLoadContract {
    void reloadComments();
}

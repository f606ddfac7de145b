package com.yixia.videoeditor.comment.contract;

/**
 * What a video's comment rows ask their page to do: like or unlike a comment, open a comment's replies,
 * open a user's page, delete or send again one of my comments (by its id and creation time), and load
 * the list again.
 */
public interface FeedCommentContract extends CommentLoadContract {
    void likeComment(String scmtid);

    void unlikeComment(String scmtid);

    void openCommentDetail(String scmtid);

    void openUserPage(String suid);

    void deleteComment(String scmtid, long createTime);

    void resendComment(String scmtid, long createTime);
}

package player2;

/**
 * What a comment detail page tells the comment list it was opened from: a comment's support
 * changed, a reply was added or deleted (the counts follow), and the detail page was closed.
 */
public interface CommentActionListener {

    void updateCommentSupport(String cmtId, boolean isSupport);

    /** A reply to parentReplyCmtId was added (isAdd) or cmtId was deleted. */
    void updateReplyNum(String parentReplyCmtId, String cmtId, boolean isAdd);

    void onHideComment();
}

/*
 * Copies a FeedChildComment into a flat row model. It takes the author's avatar and nick, and the
 * answered user's id and nick, only when those users are present, and keeps the parent id the
 * caller passes. Like state, like count and time text start as false, 0 and null; the constructor
 * leaves them for whoever builds the row. Rows are matched by the reply's id and redrawn when
 * content, like state, count or time text change.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * A reply under a comment: who wrote it (avatar, nick), the user it answers (id and nick, marked with
 * "@" in the content), its like state and count, the time text, and the comment it hangs under.
 */
public class FeedChildCommentItemData extends BaseItemData {

    public String icon;
    public String timeDesc;
    public int likedCount;
    public String toUserId;
    public String toUserNick;

    private boolean liked;
    private String scmtid;
    private String parentScmtid;
    private String suid;
    private String nickName;
    private String content;

    public FeedChildCommentItemData(FeedChildComment reply, String parentScmtid) {
        CommentUser author = reply.getFrom_user();
        CommentUser to = reply.getTo_user();
        this.scmtid = reply.getScmt_id();
        this.parentScmtid = parentScmtid;
        this.suid = reply.getSuid();
        this.content = reply.getContent();
        if (author != null) {
            this.icon = author.getAvatar();
            this.nickName = author.getNick();
        }
        if (to != null) {
            this.toUserId = to.getSuid();
            this.toUserNick = to.getNick();
        }
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getScmtid() {
        return scmtid;
    }

    public String getParentScmtid() {
        return parentScmtid;
    }

    public String getSuid() {
        return suid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public Object[] itemSameCompare() {
        // Only the id, so a like or time-text change updates the same row in place instead of
        // replacing it.
        return new Object[]{scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{content, liked, likedCount, timeDesc};
    }
}

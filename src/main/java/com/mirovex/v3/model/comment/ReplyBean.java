/*
 * A Gson-mapped reply that adds, next to the inherited AbsCommentBean fields, the id and user of
 * the comment it answers, that comment as a ReplyComment, and an originalCmtId.
 */
package com.mirovex.v3.model.comment;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplyBean extends AbsCommentBean {

    /**
     * Kept fixed so serialized replies stay readable after the class changes, as long as this
     * value is not altered.
     */
    public static final long serialVersionUID = -1542718217901637652L;
    @Expose
    @SerializedName("replyCmtId")
    public String replyCmtId;// 被回复人的评论id

    @Expose
    @SerializedName("replyUser")
    public BbMediaUser replyUser;// 被回复人的用户信息

    @Expose
    @SerializedName("replyComment")
    public ReplyComment replyComment;// 被回复的评论

    @Expose
    @SerializedName("originalCmtId")
    public String originalCmtId;

    public boolean isMostUp = false;

    public String getOriginalCmtId() {
        return originalCmtId;
    }

    public String getReplyCmtId() {
        return replyCmtId;
    }

    public ReplyComment getReplyComment() {
        return replyComment;
    }

    public BbMediaUser getReplyUser() {
        return replyUser;
    }

    public void setOriginalCmtId(String originalCmtId) {
        this.originalCmtId = originalCmtId;
    }

    public void setReplyCmtId(String replyCmtId) {
        this.replyCmtId = replyCmtId;
    }

    public void setReplyComment(ReplyComment replyComment) {
        this.replyComment = replyComment;
    }

    public void setReplyUser(BbMediaUser replyUser) {
        this.replyUser = replyUser;
    }

}

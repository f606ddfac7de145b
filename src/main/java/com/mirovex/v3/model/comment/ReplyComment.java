/*
 * Extends the inherited comment fields with two reply ids and a check for whether any attachments
 * are present.
 */
package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import video.yixia.tv.lab.utils.CollectionUtil;

public class ReplyComment extends AbsCommentBean {

    public static final long serialVersionUID = 8541011659197285914L;
    @Expose
    @SerializedName("replyCmtId")
    public String replyCmtId; // 假的replyId，绑定被回复评论和回复评论的replyId
    @Expose
    @SerializedName("replyCmtIdReal")
    public String replyCmtIdReal; // 绑定被回复评论的真实replyId

    public String getReplyCmtId() {
        return replyCmtId;
    }

    public String getReplyCmtIdReal() {
        return replyCmtIdReal;
    }

    public void setReplyCmtId(String replyCmtId) {
        this.replyCmtId = replyCmtId;
    }

    public void setReplyCmtIdReal(String replyCmtIdReal) {
        this.replyCmtIdReal = replyCmtIdReal;
    }

    /**
     * True whenever CollectionUtil.empty finds the getCommentAnnexes collection non-empty. No
     * element's type is checked, so any attachment counts.
     */
    public boolean containImage(){
        return !CollectionUtil.empty(getCommentAnnexes());
    }
}

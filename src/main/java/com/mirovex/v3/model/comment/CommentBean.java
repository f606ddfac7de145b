package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import danmu.DanmuBeanInterface;

import java.util.List;

/**
 * A main comment of a video, with the replies the list shows below it.
 */
public class CommentBean extends AbsCommentBean implements DanmuBeanInterface {

    public static final long serialVersionUID = 3587713325707786546L;

    /** 0: a comment, 1: a danmu (bullet) comment. */
    @Expose
    @SerializedName("msgType")
    public int msgType;

    @Expose
    @SerializedName("replyList")
    public List<ReplyBean> replyBeanList;

    /** Extra seconds added to barrageTime when several danmus share one second. */
    public int offsetShowPos;

    /** State of the "more replies" block under the comment (2: more can be opened, 4: all shown). */
    public int openMoreState;

    public int getOpenMoreState() {
        return openMoreState;
    }

    public void setOpenMoreState(int openMoreState) {
        this.openMoreState = openMoreState;
    }

    /** The video the comment belongs to. */
    public String getMediaId() {
        return videoId;
    }

    @Override
    public String getId() {
        return cmtId;
    }

    /** The text of the comment. */
    @Override
    public String getContent() {
        return comment;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<ReplyBean> getReplyBeanList() {
        return replyBeanList;
    }

    public void setReplyBeanList(List<ReplyBean> replyBeanList) {
        this.replyBeanList = replyBeanList;
    }
}

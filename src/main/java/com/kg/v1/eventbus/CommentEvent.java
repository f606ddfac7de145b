/*
 * Event describing a comment change on a video. It is built in one of two ways: as an add/remove
 * by comment id, or as a newly created CommentBean. Optional fields such as danmu flag, barrage
 * time, head comment id and added text are set through setters after construction.
 */
package com.kg.v1.eventbus;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mirovex.v3.model.comment.CommentBean;

public class CommentEvent {
    /**
     * Stays false unless setDanmu is called. Neither constructor sets it.
     */
    public boolean isDanmu = false;
    public boolean isAdd;
    public String cmtId;
    public String videoId;
    public String headCmtId;
    public long barraTime;
    public int mediaHashCode;
    public String addCommentContent;
    public CommentBean newCommentBean;

    /**
     * Does not set newCommentBean, headCmtId, barraTime or addCommentContent. They stay null or 0
     * until their setters are called.
     */
    public CommentEvent(boolean isAdd, @Nullable String cmtId, @NonNull String videoId, int mediaHashCode) {
        this.isAdd = isAdd;
        this.cmtId = cmtId;
        this.videoId = videoId;
        this.mediaHashCode = mediaHashCode;
    }

    /**
     * Sets only the bean. isAdd is false, the ids are null and mediaHashCode is 0 unless set
     * afterwards.
     */
    public CommentEvent(CommentBean bean) {
        newCommentBean = bean;
    }


    public String getAddCommentContent() {
        return addCommentContent;
    }

    public long getBarraTime() {
        return barraTime;
    }

    public String getCmtId() {
        return cmtId;
    }

    public String getHeadCmtId() {
        return headCmtId;
    }

    public int getMediaHashCode() {
        return mediaHashCode;
    }

    public CommentBean getNewCommentBean() {
        return newCommentBean;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isDanmu() {
        return isDanmu;
    }

    public void setAddCommentContent(String addCommentContent) {
        this.addCommentContent = addCommentContent;
    }

    public void setBarraTime(long barraTime) {
        this.barraTime = barraTime;
    }

    public void setDanmu(boolean danmu) {
        isDanmu = danmu;
    }

    public void setHeadCmtId(String headCmtId) {
        this.headCmtId = headCmtId;
    }

    public void setMediaHashCode(int mediaHashCode) {
        this.mediaHashCode = mediaHashCode;
    }

    @Override
    public String toString() {
        // Includes only isAdd, cmtId and videoId. The bean, danmu and timing fields are left out.
        return "CommentEvent{" +
                "isAdd=" + isAdd +
                ", cmtId='" + cmtId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}

/*
 * Holds what the user entered in the comment input: text, attached image annexes, a danmu flag and
 * a progress value that stays -1 until setProgress changes it. Being Serializable, it can be
 * passed or stored as a whole. isValid tells whether there is anything to send, while isImageValid
 * checks that every attached annex is complete.
 */
package com.kg.v1.comment.model;

import android.text.TextUtils;

import com.mirovex.v3.model.comment.CommentAnnex;

import java.io.Serializable;
import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

public class CommentInputContent implements Serializable {

    /**
     * 评论区的input，包含文字和图片
     */
    public String content;
    public List<CommentAnnex> commentAnnexes;
    public long progress = -1L;
    public boolean isDanmu;

    public CommentInputContent(String content, List<CommentAnnex> commentAnnexes,boolean isDanmu) {
        this.content = content;
        this.commentAnnexes = commentAnnexes;
        this.isDanmu = isDanmu;
    }

    public boolean isValid() {
        // Either part is enough, e.g. empty text with one annex is still valid.
        return !TextUtils.isEmpty(content) || isContainsImages();
    }

    public boolean isContainsImages() {
        return !CollectionUtil.empty(commentAnnexes);
    }

    public boolean isImageValid() {
        // A null or empty list gives false; otherwise one null annex, a missing cover URL or a
        // size of zero or less fails the whole check.
        if (!CollectionUtil.empty(commentAnnexes)) {
            for (CommentAnnex annex : commentAnnexes) {
                if (annex == null || TextUtils.isEmpty(annex.getCoverUrl()) || annex.getFileSize() <= 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public String getContent() {
        return content;
    }

    public boolean isDanmu() {
        return isDanmu;
    }

    public void setDanmu(boolean danmu) {
        isDanmu = danmu;
    }

    public void setCommentAnnexes(List<CommentAnnex> commentAnnexes) {
        this.commentAnnexes = commentAnnexes;
    }

    public List<CommentAnnex> getCommentAnnexes() {
        return commentAnnexes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}

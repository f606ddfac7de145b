/*
 * Builds a top-level comment row from a FeedComment. Liked is true only when the bean's value is
 * 1, and the send status is copied unchanged. Author fields stay null or 0 when the comment has no
 * author. canDelete comes from the caller, not from the comment.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * A video's top-level comment row: its author (avatar, nick, verified mark), content, like state and
 * count, its send state (0 sent, 1 sending, else failed), the time text, and whether I may delete it.
 */
public class FeedCommentItemData extends BaseItemData {

    public String icon;
    public String timeDesc;
    public int sendState;
    public boolean liked;
    public int likedCnt;
    public boolean canDelete;

    private String scmtid;
    private String suid;
    private String nick;
    private String content;
    private long createTime;
    private int talent_v;

    public FeedCommentItemData(FeedComment comment, boolean canDelete) {
        CommentUser author = comment.getFrom_user();
        this.scmtid = comment.getScmt_id();
        this.suid = comment.getSuid();
        this.content = comment.getContent();
        this.createTime = comment.getCreated_at();
        this.liked = comment.getLiked() == 1;
        this.likedCnt = comment.getLiked_count();
        this.sendState = comment.getSendStatus();
        this.canDelete = canDelete;
        if (author != null) {
            this.icon = author.getAvatar();
            this.nick = author.getNick();
            this.talent_v = author.getV();
        }
    }

    public String getScmtid() {
        return scmtid;
    }

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getTalent_v() {
        return talent_v;
    }

    @Override
    public Object[] itemSameCompare() {
        // Identity includes createTime besides the id, so rows with the same id but different
        // creation times are different items. FeedCommentContract's delete and resend likewise
        // take both.
        return new Object[]{scmtid, createTime};
    }

    @Override
    public Object[] contentSameCompare() {
        // sendState is compared so a row moving from sending to sent or failed is redrawn.
        return new Object[]{content, liked, likedCnt, sendState, timeDesc};
    }
}

/*
 * Builds the head row of a replies page from a FeedComment. The constructor adds at most one
 * answered user, and only when it has a nick. So both lists hold zero or one entry and stay the
 * same length.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment at the head of its replies page: its author (avatar, nick, verified mark), content, time,
 * and the users it names with "@" (ids and nicks pair by index).
 */
public class FeedCommentTitleItemData extends BaseItemData {

    public String icon;
    public List<String> toUserIds = new ArrayList<>();
    public List<String> toUserNicks = new ArrayList<>();

    private String suid;
    private String nick;
    private int v;
    private long createTime;
    private String content;

    public FeedCommentTitleItemData(FeedComment comment) {
        CommentUser author = comment.getFrom_user();
        CommentUser to = comment.getTo_user();
        this.suid = comment.getSuid();
        this.content = comment.getContent();
        this.createTime = comment.getCreated_at();
        if (author != null) {
            this.icon = author.getAvatar();
            this.nick = author.getNick();
            this.v = author.getV();
        }
        // Requiring a nick keeps ids and nicks aligned by index, with no entry that has no nick to
        // match.
        if (to != null && to.getNick() != null) {
            toUserIds.add(to.getSuid());
            toUserNicks.add(to.getNick());
        }
    }

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public int getV() {
        return v;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    @Override
    public Object[] itemSameCompare() {
        // Identified by author and creation time, because this row keeps no comment id.
        return new Object[]{suid, createTime};
    }

    @Override
    public Object[] contentSameCompare() {
        // Redrawn when text, nick or verified mark change; the icon and the "@" lists are not
        // compared.
        return new Object[]{content, nick, v};
    }
}

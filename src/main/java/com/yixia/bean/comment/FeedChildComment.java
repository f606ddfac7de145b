/*
 * Holds one reply's fields as plain mutable state: its ids, text, time and the two users it runs
 * between, each read and written through a getter and setter that store the value unchecked.
 */
package com.yixia.bean.comment;

import java.io.Serializable;

/**
 * A reply under a comment (FeedComment.child_list).
 */
public class FeedChildComment implements Serializable {

    private String scmt_id;
    private String content;
    private String suid;
    private long created_at;
    /**
     * The reply's writer and the user it answers are CommentUser objects, so serializing this
     * reply also serializes them and fails if CommentUser is not Serializable.
     */
    private CommentUser from_user;
    private CommentUser to_user;

    public String getScmt_id() {
        return scmt_id;
    }

    public void setScmt_id(String scmt_id) {
        this.scmt_id = scmt_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public CommentUser getFrom_user() {
        return from_user;
    }

    public void setFrom_user(CommentUser from_user) {
        this.from_user = from_user;
    }

    public CommentUser getTo_user() {
        return to_user;
    }

    public void setTo_user(CommentUser to_user) {
        this.to_user = to_user;
    }

}

package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A comment on a post by someone the user follows: who wrote it, its text and its kind (1 a comment on
 * the post, others a reply).
 */
public class FriendsCommentBean implements Serializable {

    private UserBean from_user;
    private String content;
    private int commentType;

    public UserBean getFrom_user() {
        return from_user;
    }

    public String getContent() {
        return content;
    }

    public int getCommentType() {
        return commentType;
    }
}

package com.yixia.bean.feed.base;

import java.io.Serializable;
import java.util.List;

/**
 * What the user's friends did on a post: who of them liked it and what they commented.
 */
public class AnnotationsBean implements Serializable {

    private List<UserBean> friends_like;
    private List<FriendsCommentBean> friends_comment;

    public List<UserBean> getFriends_like() {
        return friends_like;
    }

    public List<FriendsCommentBean> getFriends_comment() {
        return friends_comment;
    }
}

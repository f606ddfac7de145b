/*
 * Serializable comment record with like and reply counts, a like flag, the sending and receiving
 * users, child comments and a send status. Every getter returns the stored reference itself, so a
 * caller that edits the list from getChild_list edits this comment.
 */
package com.yixia.bean.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedComment implements Serializable {

    /**
     * Defaults to an empty string rather than null, so an unset id reads as "".
     */
    private String scmt_id = "";  //评论id
    private String content;  //评论文字
    private String suid;  //suid
    private long created_at;  //评论创建的时间
    private int liked_count;  //点赞数
    private int replied_count;  //追评数
    private int liked;
    private CommentUser from_user;  //评论发起的用户
    private CommentUser to_user;  //要评论给的用户
    /**
     * setChild_list stores whatever list it is given, null included, so the empty default holds
     * only until that setter is called.
     */
    private List<FeedChildComment> child_list = new ArrayList<>();
    private int sendStatus = 0;  //评论发送状态

    /**
     * 发送状态，评论发送的时候用
     */
    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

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

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getReplied_count() {
        return replied_count;
    }

    public void setReplied_count(int replied_count) {
        this.replied_count = replied_count;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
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

    public List<FeedChildComment> getChild_list() {
        return child_list;
    }

    public void setChild_list(List<FeedChildComment> child_list) {
        this.child_list = child_list;
    }
}

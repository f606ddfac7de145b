/*
 * Payload nested in a message and bound from JSON by Gson. It holds the related video, the acting
 * user, a list of senders with their count, a relation, a scheme card, an admin card and a mark.
 * It also holds up to three comments: the comment itself, its parent and the top comment. Getters
 * return fields as parsed, and the setters for reply, scheme and mark let callers overwrite those
 * three after parsing.
 */
package app.activity;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageContent {

    @SerializedName("mark")
    @Expose
    public MediaComment mark;


    @SerializedName("user")
    @Expose
    public BbMediaUser user;
    @SerializedName("userCount")
    @Expose
    public int userCount;
    @SerializedName("fromUserList")
    @Expose
    public List<BbMediaUser> fromUserList;
    @SerializedName("relation")
    @Expose
    public BbMediaRelation relation;
    @SerializedName("scheme")
    @Expose
    public MessageCard scheme;
    @SerializedName("video")
    @Expose
    public BbMediaItem video;

    /**
     * Bound to the JSON key "isReply" but kept as a raw int, unlike the "1"-string flags
     * elsewhere. No getter converts it to a boolean, and it stays 0 when the key is absent.
     */
    @SerializedName("isReply")
    @Expose
    public int reply;

    @SerializedName("parentComment")
    @Expose
    public CommentBean parentComment;
    @SerializedName("topComment")
    @Expose
    public CommentBean topComment;

    @SerializedName("comment")
    @Expose
    public CommentBean comment;

    @SerializedName("admin")
    @Expose
    public AdminCard admin;
    /**
     * Same as reply: the int from "isRepliesReply", 0 when the key is absent.
     */
    @SerializedName("isRepliesReply")
    @Expose
    public int repliesReply;

    public int getRepliesReply() {
        return repliesReply;
    }

    public AdminCard getAdmin() {
        return admin;
    }

    public CommentBean getComment() {
        return comment;
    }

    public List<BbMediaUser> getFromUserList() {
        return fromUserList;
    }

    public int getReply() {
        return reply;
    }

    public MediaComment getMark() {
        return mark;
    }

    public CommentBean getParentComment() {
        return parentComment;
    }

    public BbMediaRelation getRelation() {
        return relation;
    }

    public MessageCard getScheme() {
        return scheme;
    }

    public CommentBean getTopComment() {
        return topComment;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public int getUserCount() {
        return userCount;
    }

    public BbMediaItem getVideo() {
        return video;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setScheme(MessageCard scheme) {
        this.scheme = scheme;
    }


    public void setMark(MediaComment mark) {
        this.mark = mark;
    }
}

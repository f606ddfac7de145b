/*
 * Gson model for the body of a feed item, holding an optional comment, one user, a user list, a
 * single video and a video list. Each part is left null when its key is absent.
 */
package app.activity;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * description: 八卦内容
 */

public class FeedContent {

    @SerializedName("comment")
    @Expose
    public CommentBean comment;
    /**
     * Gson fills this field from whichever of cmtUserInfo, cmtUser or videoUser appears in the
     * JSON. If several appear, the last one read wins.
     */
    @SerializedName(value = "cmtUserInfo", alternate = {"cmtUser", "videoUser"})
    @Expose
    public BbMediaUser cmtUser;
    @SerializedName("userList")
    @Expose
    public List<BbMediaUser> userList;
    @SerializedName("video")
    @Expose
    public BbMediaItem video;
    @SerializedName("videoList")
    @Expose
    public List<MediaDetail> videoList;

    public BbMediaUser getCmtUser() {
        return cmtUser;
    }

    public CommentBean getComment() {
        return comment;
    }

    public List<BbMediaUser> getUserList() {
        return userList;
    }

    public BbMediaItem getVideo() {
        return video;
    }

    public List<MediaDetail> getVideoList() {
        return videoList;
    }
}

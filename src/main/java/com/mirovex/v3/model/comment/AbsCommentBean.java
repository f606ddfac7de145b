package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields every comment shares (a comment, a reply and the comment a reply answers). Gson names
 * are the keys of the comment JSON that the comment parsers read (cmtId, userId, nickName, ...).
 */
public abstract class AbsCommentBean implements Serializable {

    public static final long serialVersionUID = -6049434575838385093L;

    @Expose
    @SerializedName("cmtId")
    public String cmtId;

    @Expose
    @SerializedName("videoId")
    public String videoId;

    @Expose
    @SerializedName("contentId")
    public String contentId;

    @Expose
    @SerializedName("topicId")
    public String topicId;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("nickName")
    public String nickName;

    @Expose
    @SerializedName("userIcon")
    public String userIcon;

    @Expose
    @SerializedName("udid")
    public String udid;

    @Expose
    @SerializedName("comment")
    public String comment;

    @Expose
    @SerializedName("addTime")
    public String addTime;

    @Expose
    @SerializedName("country")
    public String country;

    /** The comment's place in the list ("12F"; "3#" for a reply). */
    @Expose
    @SerializedName("floor")
    public String floor;

    @Expose
    @SerializedName("up")
    public int up;

    @Expose
    @SerializedName("replyNum")
    public int replyNum;

    @Expose
    @SerializedName("status")
    public int status;

    /*
     * The flags below come as 0/1 numbers (isUp, isDel, godStatus); the comment parsers set them,
     * and Gson leaves them alone (no JSON key matches these names).
     */

    /** The user liked the comment. */
    public boolean support;

    public boolean deleted;

    /** A featured ("god") comment. */
    public boolean featured;

    /** Written by the video's author. */
    public boolean author;

    @Expose
    @SerializedName("barrageTime")
    public long barrageTime;

    @Expose
    @SerializedName("annexes")
    public List<CommentAnnex> commentAnnexes;

    /** Set on the client: the comment was written by the logged-in user. */
    public boolean sendBySelf;

    /** Statistics source of the page the comment was shown on. */
    public String statisticFromSource;

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public boolean getIsDel() {
        return deleted;
    }

    public void setIsDel(boolean isDel) {
        this.deleted = isDel;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isAuthor() {
        return author;
    }

    public void setIsAuthor(boolean isAuthor) {
        this.author = isAuthor;
    }

    public long getBarrageTime() {
        return barrageTime;
    }

    public void setBarrageTime(long barrageTime) {
        this.barrageTime = barrageTime;
    }

    public List<CommentAnnex> getCommentAnnexes() {
        return commentAnnexes;
    }

    public void setCommentAnnexes(List<CommentAnnex> commentAnnexes) {
        this.commentAnnexes = commentAnnexes;
    }

    public boolean isSendBySelf() {
        return sendBySelf;
    }

    public void setSendBySelf(boolean sendBySelf) {
        this.sendBySelf = sendBySelf;
    }

    public String getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setStatisticFromSource(String statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    /**
     * The kind of attachments: CommentAnnex.NULL without any, IMAGE or VIDEO when all are of one
     * kind, IMAGEANDVIDEO when both occur.
     */
    public int getCommentAnnexType() {
        if (commentAnnexes == null || commentAnnexes.isEmpty()) {
            return CommentAnnex.NULL;
        }
        boolean image = false;
        boolean video = false;
        for (CommentAnnex annex : commentAnnexes) {
            if (annex == null) {
                continue;
            }
            int type = annex.getResType();
            image |= type == CommentAnnex.IMAGE || type == CommentAnnex.IMAGEANDVIDEO;
            video |= type == CommentAnnex.VIDEO || type == CommentAnnex.IMAGEANDVIDEO;
        }
        if (image && video) {
            return CommentAnnex.IMAGEANDVIDEO;
        }
        return image ? CommentAnnex.IMAGE : video ? CommentAnnex.VIDEO : CommentAnnex.NULL;
    }

    /** A comment counts once the server has given it an id and it is not deleted. */
    public boolean isValide() {
        return cmtId != null && cmtId.length() > 0 && !deleted;
    }

    /** Statistics parameters of this comment; callers add the media's own and send them. */
    public Map<String, String> getMediaParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cmtId", cmtId == null ? "" : cmtId);
        params.put("videoId", videoId == null ? "" : videoId);
        if (contentId != null) {
            params.put("contentId", contentId);
        }
        if (statisticFromSource != null) {
            params.put("source", statisticFromSource);
        }
        params.put("annexType", String.valueOf(getCommentAnnexType()));
        return params;
    }
}

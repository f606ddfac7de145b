/*
 * Holds one comment on a media item as Gson decodes it, renaming short JSON keys such as mediaid,
 * stime, etime, uptime, marktype and audiodur to readable fields. Besides text, a comment carries
 * a locus string, start and end times, a state code and an audio URL with its duration. Every
 * accessor reads or writes one field directly, with no checks or derived values.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaComment {
    /**
     * 视频评论id
     */
    @SerializedName("id")
    @Expose
    public long commentId;

    /**
     * 视频id
     */
    @SerializedName("mediaid")
    @Expose
    public long mediaId;

    /**
     * 用户id
     */
    @SerializedName("userid")
    @Expose
    public long userId;

    /**
     * 评论文本内容
     */
    @SerializedName("text")
    @Expose
    public String text;

    /**
     * 位置信息
     */
    @SerializedName("locus")
    @Expose
    public String locus;

    /**
     * 开始时间
     */
    @SerializedName("stime")
    @Expose
    public long startTime;

    /***
     * 结束时间
     */
    @SerializedName("etime")
    @Expose
    public long endTime;

    /**
     * 状态
     */
    @SerializedName("state")
    @Expose
    public int state;

    /**
     * 添加时间
     */
    @SerializedName("addtime")
    @Expose
    public int addTime;

    /**
     * 更新时间
     */
    @SerializedName("uptime")
    @Expose
    public int updateTime;

    //评论类型
    @SerializedName("marktype")
    @Expose
    public int markType;

    //语音存储地址
    @SerializedName("audiourl")
    @Expose
    public String audioUrl;

    //语音时长
    @SerializedName("audiodur")
    @Expose
    public long audioDuration;

    /**
     * Setting a URL does not touch audioDuration, so callers keep the two in step themselves.
     */
    public void setAudioUrl(String url) {
        this.audioUrl = url;
    }

    /**
     * No unit is applied here; the value is whatever audiodur held, and 0 when the key is absent.
     */
    public long getAudioDuration() {
        return audioDuration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * Ids are stored as given; zero or negative values are not rejected.
     */
    public void setMediaId(long mediaId){
        this.mediaId = mediaId;
    }
    public long getCommentId() {
        return commentId;
    }

    public void setUserId(long userId){
        this.userId = userId;
    }
    public int getMarkType() {
        return markType;
    }

    public long getMediaId() {
        return mediaId;
    }

    public int getState() {
        return state;
    }

    /**
     * Start and end times are longs, while add and update times are ints, so a JSON addtime or
     * uptime number outside the int range cannot be decoded into those fields.
     */
    public long getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setLocus(String locus){
        this.locus = locus;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getLocus() {
        return locus;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    /**
     * state and markType are raw integer codes; this class attaches no meaning to particular
     * values.
     */
    public void setState(int state){
        this.state = state;
    }

}

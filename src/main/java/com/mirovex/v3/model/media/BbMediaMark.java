/*
 * Models one mark on a media item's timeline, filled from JSON by Gson through its @Expose and
 * @SerializedName fields and handed to the danmu layer through DanmuBeanInterface. The interface
 * methods map onto the mark's own data: barrage time is stime divided by 1000, the id is markId,
 * the up count is parsed from the nested stat's markNum, and support is the relation's FavMark
 * flag. setUp and setSupport create a missing stat or relation first, so they also work when the
 * JSON lacked those objects. audioExt holds a small JSON object of two volumes that setMediaExt
 * writes and getMediaVolume reads.
 */
package com.mirovex.v3.model.media;

import android.text.TextUtils;

import com.mirovex.v3.model.comment.CommentBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import danmu.DanmuBeanInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.VolumePair;
import video.yixia.tv.lab.utils.StringUtils;

public class BbMediaMark implements Serializable, DanmuBeanInterface {
    public static final int State_Idle = 0;
    public static final int State_back_passed = 1;
    public static final int State_back_refuse = 2;
    public static final int State_delete = 3;
    public static final int State_owner_pass = 4;
    public static final int State_owner_refuse = 5;
    /**
     * These are the keys inside the audioExt JSON that getMediaVolume reads, so a map given to
     * setMediaExt needs them for its volumes to be read back.
     */
    public static final String DOT_TYPE_VOLUME_AUDIO = "audioVolume";
    public static final String DOT_TYPE_VOLUME_VIDEO = "videoVolume";
    public static final int MarkType_Text = 1;   // 文字打点
    public static final int MarkType_Audio = 2;  // 音频打点
    public static final int MarkType_Image = 3;  // 图片打点
    public static final int MarkType_Video = 4;  // 视频打点 画中画

    @Expose
    @SerializedName("markId")
    public String markId;              // 打点id
    @Expose
    @SerializedName("mediaId")
    public String mediaId;             // 打点的视频id
    @Expose
    @SerializedName("userId")
    public String userId;              // 打点人userId
    @Expose
    @SerializedName("stime")
    public long stime;                 // 打点发生的时间戳
    @Expose
    @SerializedName("etime")
    public long etime;                 // 打点结束的时间戳
    @Expose
    @SerializedName("locus")
    public String locus;               // 轨迹
    @Expose
    @SerializedName("text")
    public String text;                // 文本
    @Expose
    @SerializedName("audiourl")
    public String audiourl;            // 语音url
    @Expose
    @SerializedName("audioext")
    public String audioExt;            // {"audioVolume":1.2,"videoVolume":0.6}
    @Expose
    @SerializedName("audiodur")
    public long audiodur;              // 语音时长
    @Expose
    @SerializedName("markType")
    public int markType;               // 打点类型 1:文字，2：语音，3：图像 , 4:视频打点-画中画
    @Expose
    @SerializedName("state")
    public int state;                  // 状态 0:待审核，1:审核通过，2：审核没通过, 3:删除, 4:创作者审核通过，5:创作者审核不通过
    @Expose
    @SerializedName("addTime")
    public long addTime;               // 添加时间 秒
    @Expose
    @SerializedName("relation")
    public BbMediaRelation relation;   // 关系
    @Expose
    @SerializedName("stat")
    public BbMediaStat stat;           // 统计
    @Expose
    @SerializedName("user")
    public BbMediaUser user;           // 用户信息
    @Expose
    @SerializedName("media")
    public BbMediaItem media;          //视频信息
    @Expose
    @SerializedName("comment")
    public List<CommentBean> commentBeanList;//评论列表
    public int displayType;            // 视图状态
    public int audioWidth;             // 音频宽度，非持久化字段
    public int audioLeftPadding;       // 距离界面左边距的距离，非持久化字段
    public boolean isSquarePlayAudio;  // 记录在广场播放的语音状态

    public long getAddTime() {
        return addTime;
    }

    public String getAudioExt() {
        return audioExt;
    }

    public int getAudioLeftPadding() {
        return audioLeftPadding;
    }

    public int getAudioWidth() {
        return audioWidth;
    }

    public long getAudiodur() {
        return audiodur;
    }

    public String getAudiourl() {
        return audiourl;
    }

    @Override
    public long getBarrageTime() {
        // Integer division drops the remainder: stime 12345 gives 12, and setBarrageTime(12) then
        // stores 12000, so a round trip loses the 345.
        return stime / 1000;
    }

    public List<CommentBean> getCommentBeanList() {
        // The list is created on first access and stored on the mark, so callers can add to the
        // returned list without a null check and the additions stay on this mark.
        if (commentBeanList == null) {
            commentBeanList = new ArrayList<CommentBean>();
        }
        return commentBeanList;
    }

    @Override
    public String getContent() {
        Date date = new Date();
        // addTime is multiplied by 1000 in long arithmetic to give Date the milliseconds it takes.
        date.setTime(getAddTime() * 1000);
        String str = StringUtils.dataFormat(date, "MM.dd");
        // Only MarkType_Video picks the first suffix, and every other markType value, including 0
        // on a fresh mark, takes the else branch. The suffix follows the "MM.dd" date with no
        // separator.
        if (getMarkType() == MarkType_Video ){
            str += "添加了视频打点";
        } else {
            str += "添加了图片打点";
        }
        return str;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getEtime() {
        return etime;
    }

    @Override
    public String getId() {
        return getMarkId();
    }

    public String getLocus() {
        return locus;
    }

    public String getMarkId() {
        return markId;
    }

    public int getMarkType() {
        return markType;
    }

    public BbMediaItem getMedia() {
        return media;
    }

    public String getMediaId() {
        return mediaId;
    }

    public VolumePair<Float, Float> getMediaVolume() {
        // These defaults are returned when audioExt is null or empty, and they stay for any value
        // the try block does not reach.
        float audioVoiceVolume = 1.0f;
        float videoVolume = 0.3f;
        try {
            if (!TextUtils.isEmpty(audioExt)) {
                // A missing key makes opt return null, and the floatValue call then throws; a
                // non-number value fails the cast. The catch keeps whatever was already assigned:
                // {"audioVolume":0.8} sets 0.8 before the video line throws, giving (0.8, 0.3),
                // while {"audioVolume":1.2,"videoVolume":0.6} gives (1.2, 0.6).
                JSONObject jsonObject = new JSONObject(audioExt);
                // parsed JSON numbers come back as Double or Integer, not Float
                audioVoiceVolume = ((Number) jsonObject.opt(DOT_TYPE_VOLUME_AUDIO)).floatValue();
                videoVolume = ((Number) jsonObject.opt(DOT_TYPE_VOLUME_VIDEO)).floatValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VolumePair.of(audioVoiceVolume, videoVolume);
    }

    @Override
    public String getNickName() {
        // An empty string comes back only when there is no user; a present user's nickName is
        // passed through even when it is null.
        if (getUser() != null) {
            return getUser().getNickName();
        }
        return "";
    }

    public BbMediaRelation getRelation() {
        return relation;
    }

    public BbMediaStat getStat() {
        return stat;
    }

    public int getState() {
        return state;
    }


    public long getStime() {
        return stime;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getUp() {
        // markNum is stored as a string, so it is checked and then parsed here: "17" gives 17, and
        // a missing stat or a value StringUtils.isNumber rejects gives 0.
        if (getStat() != null && StringUtils.isNumber(getStat().getMarkNum())) {
            return Integer.valueOf(getStat().getMarkNum());
        }
        return 0;
    }

    public BbMediaUser getUser() {
        return user;
    }

    @Override
    public String getUserIcon() {
        if (getUser() != null) {
            return getUser().getUserIcon();
        }
        return "";
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSquarePlayAudio() {
        return isSquarePlayAudio;
    }

    @Override
    public boolean isSupport() {
        if (getRelation() != null) {
            return getRelation().isFavMark();
        }
        return false;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAudioExt(String audioExt) {
        this.audioExt = audioExt;
    }

    public void setAudioLeftPadding(int audioLeftPadding) {
        this.audioLeftPadding = audioLeftPadding;
    }

    public void setAudioWidth(int audioWidth) {
        this.audioWidth = audioWidth;
    }

    public void setAudiodur(long audiodur) {
        this.audiodur = audiodur;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    @Override
    public void setBarrageTime(long barrageTime) {
        stime = barrageTime * 1000;
    }

    public void setCommentBeanList(List<CommentBean> commentBeanList) {
        this.commentBeanList = commentBeanList;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public void setLocus(String locus) {
        this.locus = locus;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public void setMedia(BbMediaItem media) {
        this.media = media;
    }

    public void setMediaExt(Map<String, Object> params) {
        // This replaces audioExt with the map serialized as a JSON object. Other keys stay in the
        // string, but getMediaVolume ignores them.
        JSONObject mediaExt = new JSONObject(params);
        this.audioExt = mediaExt.toString();
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setRelation(BbMediaRelation relation) {
        this.relation = relation;
    }

    public void setSquarePlayAudio(boolean isSquarePlayAudio) {
        this.isSquarePlayAudio = isSquarePlayAudio;
    }

    public void setStat(BbMediaStat stat) {
        this.stat = stat;
    }

    public void setState(int _s) {
        this.state = _s;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    @Override
    public void setSupport(boolean isSupported) {
        if (getRelation() == null) {
            // A new relation starts with every flag false and updown 0, and only FavMark is then
            // set.
            setRelation(new BbMediaRelation());
        }
        getRelation().setFavMark(isSupported);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setUp(int up) {
        if (getStat() == null) {
            // The count is stored as its decimal string, the form getUp parses back, so setUp(5)
            // writes "5".
            setStat(new BbMediaStat());
        }
        getStat().setMarkNum(String.valueOf(up));
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

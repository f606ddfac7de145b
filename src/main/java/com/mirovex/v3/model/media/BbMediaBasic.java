/*
 * Holds the basic fields of one short video. Gson fills them from JSON, using the key each
 * @SerializedName names, and the class carries them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor are a pair that must write and read the same values in
 * the same order, with the nested Extra last through its own CREATOR. The copy constructor and the
 * setters are other ways to fill an instance, and every field is public, so it can also be
 * assigned directly.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 小视频基础字段
 */
public class BbMediaBasic implements Serializable, Parcelable {

    /**
     * 来源内容类型：官方
     */
    public static final int SOURCE_official_TYPE = 1;
    /**
     * 来源内容类型：原创
     */
    public static final int SOURCE_Original_TYPE = 2;


    /**
     * 视频唯一标识
     */
    @SerializedName("videoId")
    @Expose
    public String mediaId;
    /**
     * 用户id
     */
    @SerializedName("userId")
    @Expose
    public String userId;
    /**
     * 频道id
     */
    @SerializedName("cateId")
    @Expose
    public String cateId;
    /**
     * 视频标题
     */
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * 视频摘要
     */
    @SerializedName("summary")
    @Expose
    public String summary;
    /**
     * 视频时长
     */
    @SerializedName("duration")
    @Expose
    public String duration;
    /**
     * 视频发布时间
     */
    @SerializedName("addTime")
    @Expose
    public String addTime;
    /**
     * 状态码
     */
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    /**
     * 封面类型
     */
    @SerializedName("coverType")
    @Expose
    public int uiType;

    /**
     * Filled from the JSON key "displayUrl"; like the other String fields it stays null when the
     * JSON has no such key, so readers of getDisplayUrl must allow null.
     */
    @SerializedName("displayUrl")
    @Expose
    public String displayUrl;
    /**
     * 第三方类型
     */
    @SerializedName("thirdType")
    @Expose
    public int thirdType;
    /**
     * 第三方扩展信息
     */
    @SerializedName("thirdExtra")
    @Expose
    public String thirdExtra;
    /**
     * 影视剧的标题
     */
    @SerializedName("sourceFilmName")
    @Expose
    public String sourceFilmName;
    /**
     * 置顶、热门标识
     */
    @SerializedName("levelTag")
    @Expose
    public int levelTag;

    /**
     * Filled from the JSON key "subheading" and carried in the parcel right after levelTag.
     */
    @SerializedName("subheading")
    @Expose
    public String subheading;

    /**
     * Has a getter but no setter, so apart from Gson, the parcel and the copy constructor it
     * changes only by assigning the public field.
     */
    @SerializedName("delReason")
    @Expose
    public String delReason;


    /**
     * 来源内容类型：官方/原创
     */
    @SerializedName("sourceType")
    @Expose
    public int sourceType;


    /**
     * 附加字段
     */
    @SerializedName("extraInfo")
    @Expose
    public Extra extraInfo;


    /**
     * Leaves every String and Extra field null and every int field zero, the state Gson starts
     * from before it assigns the keys present in the JSON.
     */
    public BbMediaBasic() {}

    /**
     * A null mv is accepted and yields the same defaults as the no-argument constructor; values
     * are assigned directly, so later reassignment of mv's fields does not change this copy.
     */
    public BbMediaBasic(BbMediaBasic mv) {
        if (mv != null){
            mediaId = mv.mediaId;
            userId = mv.userId;
            cateId = mv.cateId;
            title = mv.title;
            summary = mv.summary;
            duration = mv.duration;
            addTime = mv.addTime;
            statusCode = mv.statusCode;
            displayUrl = mv.displayUrl;
            sourceType = mv.sourceType;
            thirdType = mv.thirdType;
            thirdExtra = mv.thirdExtra;
            levelTag = mv.levelTag;
            delReason = mv.delReason;
        }
    }


    public String getAddTime() {
        return addTime;
    }

    public String getCateId() {
        return cateId;
    }

    public String getDelReason() {
        return delReason;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getDuration() {
        return duration;
    }

    public int getLevelTag() {
        return levelTag;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getSourceFilmName() {
        return sourceFilmName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getSubheading() {
        return subheading;
    }

    public String getSummary() {
        return summary;
    }

    public String getThirdExtra() {
        return thirdExtra;
    }

    public int getThirdType() {
        return thirdType;
    }

    public String getTitle() {
        return title;
    }

    public int getUiType() {
        return uiType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLevelTag(int levelTag) {
        this.levelTag = levelTag;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSourceFilmName(String sourceFilmName) {
        this.sourceFilmName = sourceFilmName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThirdExtra(String thirdExtra) {
        this.thirdExtra = thirdExtra;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The write order is fixed and the Parcel constructor reads it back exactly, so adding,
     * removing or reordering one write without the matching read shifts every later value;
     * swapping the uiType and thirdType writes alone would silently exchange those two ints.
     * extraInfo goes last through writeParcelable, which records a null marker when it is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        dest.writeString(this.userId);
        dest.writeString(this.cateId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.duration);
        dest.writeString(this.addTime);
        dest.writeString(this.statusCode);
        dest.writeInt(this.uiType);
        dest.writeString(this.displayUrl);
        dest.writeInt(this.thirdType);
        dest.writeString(this.thirdExtra);
        dest.writeString(this.sourceFilmName);
        dest.writeInt(this.levelTag);
        dest.writeString(this.subheading);
        dest.writeString(this.delReason);
        dest.writeInt(this.sourceType);
        dest.writeParcelable(extraInfo, flags);
    }


    /**
     * Reads in the order writeToParcel wrote: eight strings, uiType, displayUrl, thirdType, two
     * strings, levelTag, two strings, sourceType, then extraInfo. Extra's class loader lets
     * readParcelable find the nested class and its CREATOR; a null written there reads back as
     * null.
     */
    public BbMediaBasic(Parcel in) {
        this.mediaId = in.readString();
        this.userId = in.readString();
        this.cateId = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.duration = in.readString();
        this.addTime = in.readString();
        this.statusCode = in.readString();
        this.uiType = in.readInt();
        this.displayUrl = in.readString();
        this.thirdType = in.readInt();
        this.thirdExtra = in.readString();
        this.sourceFilmName = in.readString();
        this.levelTag = in.readInt();
        this.subheading = in.readString();
        this.delReason = in.readString();
        this.sourceType = in.readInt();
        this.extraInfo = in.readParcelable(Extra.class.getClassLoader());
    }


    /**
     * Returns 0 because neither this object nor Extra writes file descriptors into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR; createFromParcel delegates to
     * the Parcel constructor, and newArray allocates an array of nulls for typed-array reads.
     */
    public static final Parcelable.Creator<BbMediaBasic> CREATOR = new Parcelable.Creator<BbMediaBasic>() {
        @Override
        public BbMediaBasic createFromParcel(Parcel source) {
            return new BbMediaBasic(source);
        }

        @Override
        public BbMediaBasic[] newArray(int size) {
            return new BbMediaBasic[size];
        }
    };


    /**
     * Holds the JSON object under "extraInfo", with the cover and playback URLs under "cover_url"
     * and "video_url". It is parcelled inside BbMediaBasic, so its own write and read order must
     * also match: cover_url, then video_url.
     */
    public static class Extra implements Parcelable, java.io.Serializable {
        // 视频封面
        @SerializedName("cover_url")
        @Expose
        public String cover_url;
        // 视频播放地址
        @SerializedName("video_url")
        @Expose
        public String video_url;

        public Extra() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cover_url);
            dest.writeString(this.video_url);
        }

        /**
         * Reads the two strings in the order writeToParcel wrote them.
         */
        public Extra(Parcel in) {
            this.cover_url = in.readString();
            this.video_url = in.readString();
        }

        /**
         * Used by readParcelable in BbMediaBasic's Parcel constructor to recreate the nested
         * object.
         */
        public static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel source) {
                return new Extra(source);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }
}

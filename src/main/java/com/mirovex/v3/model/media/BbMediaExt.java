/*
 * Holds per-video extension values: comment flags, a label code, an unread count and playback
 * positions. Gson fills them from JSON, and the class passes them between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order of five ints and
 * two longs, and the boolean accessors return true only for the value 1.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 小视频扩展字段
 */
public class BbMediaExt implements Serializable, Parcelable {

    /**
     * 是否有神评
     */
    @SerializedName("hasGodCmt")
    @Expose
    public int hasGodCmt;
    /**
     * 是否有Vlog，1 表示有
     */
    @SerializedName("hasVlog")
    @Expose
    public int hasVlog;
    /**
     * 是否禁止评论，1 表示禁止
     */
    @SerializedName("forbidCmt")
    @Expose
    public int forbidCmt;
    /**
     * 迷你秀标签类型，1 置顶、2 热门
     */
    @SerializedName("mediaLabel")
    @Expose
    public int mediaLabel;
    /**
     * 未读数
     */
    @SerializedName("unReadNum")
    @Expose
    public int unReadNum;
    /**
     * 播放结束位置
     */
    @Expose
    @SerializedName("endDuration")
    public long endDuration;
    /**
     * 视频时长
     */
    @Expose
    @SerializedName("duration")
    public long duration;

    /**
     * A null mv leaves all seven fields at zero.
     */
    public BbMediaExt(BbMediaExt mv) {
        if (mv != null) {
            hasGodCmt = mv.hasGodCmt;
            hasVlog = mv.hasVlog;
            forbidCmt = mv.forbidCmt;
            mediaLabel = mv.mediaLabel;
            unReadNum = mv.unReadNum;
            duration = mv.duration;
            endDuration = mv.endDuration;
        }
    }


    public long getDuration() {
        return duration;
    }

    public long getEndDuration() {
        return endDuration;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value means comments are allowed.
     */
    public boolean isForbidComment() {
        return forbidCmt == 1;
    }

    public int getUnReadNum() {
        return unReadNum;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndDuration(long endDuration) {
        this.endDuration = endDuration;
    }

    /**
     * Returns the raw int rather than a boolean, unlike isHasVlog, so callers decide which values
     * count as present.
     */
    public int hasGodCmt() {
        return this.hasGodCmt;
    }

    public boolean isHasVlog() {
        return this.hasVlog == 1;
    }


    public int getMediaLabel() {
        return mediaLabel;
    }

    /**
     * Maps the label code to display text: 1 gives "置顶", 2 gives "热", and any other code,
     * including the default 0, gives an empty string.
     */
    public String getMediaLabelText() {
        String labTxt = "";
        switch (mediaLabel) {
            case 1:
                labTxt = "置顶";
                break;
            case 2:
                labTxt = "热";
                break;
        }
        return labTxt;
    }

    /**
     * Takes the raw int, so passing 1 makes isForbidComment return true and any other value makes
     * it false.
     */
    public void setForbidComment(int forbidCmt) {
        this.forbidCmt = forbidCmt;
    }

    public void setHasGodCmt(int hasGodCmt) {
         this.hasGodCmt = hasGodCmt;
    }

    public void setHasVlog(int hasVlog) {
        this.hasVlog = hasVlog;
    }


    public void setMediaLabel(int mediaLabel) {
        this.mediaLabel = mediaLabel;
    }

    public void setUnReadNum(int unReadNum) {
         this.unReadNum = unReadNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hasGodCmt);
        dest.writeInt(this.hasVlog);
        dest.writeInt(this.forbidCmt);
        dest.writeInt(this.mediaLabel);
        dest.writeInt(this.unReadNum);
        // endDuration is written before duration and read back in that order; both are longs, so
        // swapping only one side would exchange the two values without any error.
        dest.writeLong(this.endDuration);
        dest.writeLong(this.duration);
    }

    /**
     * Mirrors writeToParcel: five ints, then endDuration, then duration.
     */
    public BbMediaExt(Parcel in) {
        this.hasGodCmt = in.readInt();
        this.hasVlog = in.readInt();
        this.forbidCmt = in.readInt();
        this.mediaLabel = in.readInt();
        this.unReadNum = in.readInt();
        this.endDuration = in.readLong();
        this.duration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BbMediaExt> CREATOR = new Parcelable.Creator<BbMediaExt>() {
        @Override
        public BbMediaExt createFromParcel(Parcel source) {
            return new BbMediaExt(source);
        }

        @Override
        public BbMediaExt[] newArray(int size) {
            return new BbMediaExt[size];
        }
    };
}

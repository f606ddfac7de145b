/*
 * Holds a user's counters as ints, which Gson fills from JSON. The class passes between components
 * as a Parcelable through ICommonUserStatus and is also marked Serializable. The copy constructor
 * duplicates another instance through its getters and setters, and CREATOR rebuilds instances from
 * a Parcel through the Parcel constructor. When nothing sets them, the counts stay 0 and userId
 * stays null.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户统计信息，直接放数据
 */
public class BbMediaUserStats implements Serializable, ICommonUserStatus {
    /**
     * A plain id string that ICommonUserStatus does not declare, so code holding only the
     * interface cannot read it.
     */
    @Expose
    @SerializedName("userId")
    public String userId;

    /**
     * 用户所有视频上的爱心统计
     */
    @Expose
    @SerializedName("favoriteNum")
    public int favoriteNum;
    /**
     * 用户想订阅的数量
     */
    @Expose
    @SerializedName("followNum")
    public int followNum;
    /**
     * 关注用户数量
     */
    @Expose
    @SerializedName("followerNum")
    public int followerNum;
    /**
     * 用户热度
     */
    @Expose
    @SerializedName("heatNum")
    public int heatNum;
    /**
     * 用户自己视频作品数量
     */
    @Expose
    @SerializedName("videoNumOwn")
    public int videoNumOwn;
    /**
     * 用户参与作品数量（包括自己）
     */
    @Expose
    @SerializedName("videoNum")
    public int videoNum;
    /**
     * 用户所有视频上的点赞统计
     */
    @Expose
    @SerializedName("upNum")
    public int upNum;

    /**
     * 用户视频被播放的次数
     */
    @Expose
    @SerializedName("videoPlaysNum")
    public int videoPlaysNum;
    /**
     * 用户扔的次数
     */
    @Expose
    @SerializedName("markMediaNum")
    public int dot;

    /**
     * Parcel calls this to rebuild instances; newArray only allocates an array filled with nulls.
     */
    public static final Creator<BbMediaUserStats> CREATOR = new Creator<BbMediaUserStats>() {
        @Override
        public BbMediaUserStats createFromParcel(Parcel in) {
            return new BbMediaUserStats(in);
        }

        @Override
        public BbMediaUserStats[] newArray(int size) {
            return new BbMediaUserStats[size];
        }
    };

    /**
     * Leaves every count at 0 and userId null until a setter or Gson fills them.
     */
    public BbMediaUserStats() {
    }

    /**
     * Reads userId, then nine ints, in exactly the order writeToParcel writes them. Both methods
     * must change together.
     */
    public BbMediaUserStats(Parcel in) {
        userId = in.readString();
        favoriteNum = in.readInt();
        followNum = in.readInt();
        followerNum = in.readInt();
        heatNum = in.readInt();
        videoNumOwn = in.readInt();
        videoNum = in.readInt();
        upNum = in.readInt();
        dot = in.readInt();
        videoPlaysNum = in.readInt();
    }

    /**
     * Copies every counter plus userId from statistics; a null argument returns early and leaves
     * all ints at 0 and userId null. dot moves through getDotNum/setDotNum and videoPlaysNum
     * through getPlayNum/setPlayNum, whose names differ from the fields. All fields are primitives
     * or a String, so the copy shares nothing mutable with the source.
     */
    public BbMediaUserStats(BbMediaUserStats statistics) {
        if (statistics == null) {
            return;
        }
        setFavoriteNum(statistics.getFavoriteNum());
        setFollowerNum(statistics.getFollowerNum());
        setFollowNum(statistics.getFollowNum());
        setHeatNum(statistics.getHeatNum());
        setUpNum(statistics.getUpNum());
        setVideoNum(statistics.getVideoNum());
        setVideoNumOwn(statistics.getVideoNumOwn());
        setPlayNum(statistics.getPlayNum());
        setDotNum(statistics.getDotNum());
        setUserId(statistics.getUserId());
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * dot is filled from the JSON key markMediaNum, not from a key named dot.
     */
    @Override
    public int getDotNum() {
        return dot;
    }

    @Override
    public int getFavoriteNum() {
        return favoriteNum;
    }

    @Override
    public int getFollowNum() {
        return followNum;
    }

    @Override
    public int getFollowerNum() {
        return followerNum;
    }

    @Override
    public int getHeatNum() {
        return heatNum;
    }

    /**
     * Returns videoPlaysNum, which the interface calls the play count; setPlayNum writes the same
     * field.
     */
    @Override
    public int getPlayNum() {
        return videoPlaysNum;
    }

    @Override
    public int getUpNum() {
        return upNum;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int getVideoNum() {
        return videoNum;
    }

    @Override
    public int getVideoNumOwn() {
        return videoNumOwn;
    }

    @Override
    public void setDotNum(int dot) {
        this.dot = dot;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    @Override
    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    @Override
    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    @Override
    public void setHeatNum(int heatNum) {
        this.heatNum = heatNum;
    }

    @Override
    public void setPlayNum(int videoPlaysNum) {
        this.videoPlaysNum = videoPlaysNum;
    }

    @Override
    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    @Override
    public void setVideoNumOwn(int videoNumOwn) {
        this.videoNumOwn = videoNumOwn;
    }

    /**
     * The write order must mirror the Parcel constructor: userId, favoriteNum, followNum,
     * followerNum, heatNum, videoNumOwn, videoNum, upNum, dot, videoPlaysNum.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null userId, and readString in the Parcel constructor returns it
        // as null.
        dest.writeString(userId);
        dest.writeInt(favoriteNum);
        dest.writeInt(followNum);
        dest.writeInt(followerNum);
        dest.writeInt(heatNum);
        dest.writeInt(videoNumOwn);
        dest.writeInt(videoNum);
        dest.writeInt(upNum);
        dest.writeInt(dot);
        dest.writeInt(videoPlaysNum);
    }
}

/*
 * Holds one shareable video of the share task, filled by Gson and carried between components as a
 * Parcelable. Its three strings are written and read in the same order: videoId, title, cover.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of the share task's list (videoRecommend): the video to share, its title and cover.
 */
public class TaskShareListInfo implements Parcelable {

    /**
     * There are no getters, so callers read the public fields directly. Any field may be null when
     * the JSON lacks its key, and the Parcel keeps that null.
     */
    @Expose
    @SerializedName(value = "videoId")
    public String videoId;

    @Expose
    @SerializedName(value = "title")
    public String title;

    @Expose
    @SerializedName(value = "cover")
    public String cover;

    public TaskShareListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeString(this.cover);
    }

    /**
     * Reads the strings in the exact order writeToParcel wrote them.
     */
    public TaskShareListInfo(Parcel in) {
        this.videoId = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<TaskShareListInfo> CREATOR = new Parcelable.Creator<TaskShareListInfo>() {
        @Override
        public TaskShareListInfo createFromParcel(Parcel source) {
            return new TaskShareListInfo(source);
        }

        @Override
        public TaskShareListInfo[] newArray(int size) {
            return new TaskShareListInfo[size];
        }
    };
}

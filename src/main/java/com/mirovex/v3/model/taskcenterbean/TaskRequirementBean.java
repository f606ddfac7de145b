/*
 * Holds the extra requirements attached to a task through TaskNodeBean.ext: a jump control flag, a
 * video duration and a channel id, read from JSON and carried in a Parcel. It is parceled in the
 * order jump, duration, channel id, and the Parcel constructor reads that same sequence back.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
 * 任务自带的 辅助要求描述
 */
public class TaskRequirementBean implements Parcelable{
    @SerializedName("jump")
    @Expose
    public int jump; // 任务跳转控制标志

    @SerializedName("duration")
    @Expose
    public int duration; // 看视频任务的视频时间长度

    /**
     * The JSON key "channelID" fills this field, so renaming the Java field does not change the
     * JSON mapping.
     */
    @SerializedName("channelID")
    @Expose
    public String eastChannelId; // 频道 ID


    public int getDuration() {
        return duration;
    }

    public String getEastChannelId() {
        return eastChannelId;
    }

    public int getJump() {
        return jump;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEastChannelId(String eastChannelId) {
        this.eastChannelId = eastChannelId;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: two ints and then the string.
        dest.writeInt(this.jump);
        dest.writeInt(this.duration);
        dest.writeString(this.eastChannelId);
    }

    public TaskRequirementBean() {
    }

    /**
     * Reads jump, duration and then eastChannelId, mirroring writeToParcel; a mismatch would put
     * one int's value into the other.
     */
    public TaskRequirementBean(Parcel in) {
        this.jump = in.readInt();
        this.duration = in.readInt();
        this.eastChannelId = in.readString();
    }

    public static final Parcelable.Creator<TaskRequirementBean> CREATOR = new Parcelable.Creator<TaskRequirementBean>() {
        @Override
        public TaskRequirementBean createFromParcel(Parcel source) {
            return new TaskRequirementBean(source);
        }

        @Override
        public TaskRequirementBean[] newArray(int size) {
            return new TaskRequirementBean[size];
        }
    };
}

/*
 * Extends the ad id bean with a check-in task's state (`finish`, `allow`, `countdown`, `gold`,
 * `status` and `taskId`), which Gson reads from JSON and which can travel through a Parcel. Its
 * Parcel layout is the parent's twenty-one strings and one int followed by these six fields.
 * `getTaskId` returns the real `taskId` instead of the parent's null.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckinAdsBean extends com.mirovex.v3.model.taskcenterbean.BbAdPidBean {
    @Expose
    @SerializedName("finish")
    public int finish;
    @Expose
    @SerializedName("allow")
    public boolean allow;
    @Expose
    @SerializedName("countdown")
    public long countdown;
    @Expose
    @SerializedName("gold")
    public int gold;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("taskId")
    public String taskId;

    public long getCountdown() {
        return countdown;
    }

    public int getFinish() {
        return finish;
    }

    public int getGold() {
        return gold;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Replaces the parent's null so `ICommonVideoAdBean` callers get the JSON `taskId`. It is
     * still null when that key was absent.
     */
    @Override
    public String getTaskId() {
        return taskId;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Declared here so a Parcel rebuilds a `CheckinAdsBean` with its six extra fields rather than
     * a plain `BbAdPidBean`.
     */
    public static final Creator<CheckinAdsBean> CREATOR = new Creator<CheckinAdsBean>() {
        @Override
        public CheckinAdsBean createFromParcel(Parcel source) {
            return new CheckinAdsBean(source);
        }

        @Override
        public CheckinAdsBean[] newArray(int size) {
            return new CheckinAdsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The inherited ad ids go first, then allow, countdown, gold, status, taskId, finish, and it
     * must match the Parcel constructor. The boolean goes out as one byte: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.allow ? (byte) 1 : (byte) 0);
        dest.writeLong(this.countdown);
        dest.writeInt(this.gold);
        dest.writeInt(this.status);
        dest.writeString(this.taskId);
        dest.writeInt(this.finish);
    }

    /**
     * `super(in)` must run first to consume the parent's block, and only then are these six fields
     * read. Any byte other than 0 reads back as `allow` true, so both 1 and 2 give true.
     */
    public CheckinAdsBean(Parcel in) {
        super(in);
        this.allow = in.readByte() != 0;
        this.countdown = in.readLong();
        this.gold = in.readInt();
        this.status = in.readInt();
        this.taskId = in.readString();
        this.finish = in.readInt();
    }
}

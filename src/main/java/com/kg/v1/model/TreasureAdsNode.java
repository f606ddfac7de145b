/*
 * Holds the state of one timed ad-treasure task, filled from JSON by Gson or copied across a
 * Parcel, and can fold a newer copy of itself into an existing one. mergeFrom keeps the current
 * value of most fields unless the incoming copy carries a real one. status and onOff are always
 * taken from the newer copy.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TreasureAdsNode implements Parcelable {
    public static final Creator<TreasureAdsNode> CREATOR = new Creator<TreasureAdsNode>() {
        @Override
        public TreasureAdsNode createFromParcel(Parcel source) {
            return new TreasureAdsNode(source);
        }

        @Override
        public TreasureAdsNode[] newArray(int size) {
            return new TreasureAdsNode[size];
        }
    };
    /**
     * Values 0 to 3 describe the task's progress. TreasureAdsStateDef only marks them and, with
     * source retention, leaves nothing at run time.
     */
    public static final int STATE_FINISHED = 3;
    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_WAITING = 2;
    @Expose
    @SerializedName("activeDuration")
    public int activeDuration;
    @Expose
    @SerializedName("coin")
    public int coin;
    @Expose
    @SerializedName("countdown")
    public int countdown;
    @Expose
    @SerializedName("num")
    public int num;
    @Expose
    @SerializedName("onOff")
    public int onOff;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("taskId")
    public String taskId;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TreasureAdsStateDef {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getActiveDuration() {
        return this.activeDuration;
    }

    public int getCoin() {
        return this.coin;
    }

    public int getCountdown() {
        return this.countdown;
    }

    public int getNum() {
        return this.num;
    }

    public int getOnOff() {
        return this.onOff;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setActiveDuration(int activeDuration) {
        this.activeDuration = activeDuration;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The field order here must match the Parcel constructor exactly; taskId goes first as the
     * only string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.onOff);
        dest.writeInt(this.status);
        dest.writeInt(this.activeDuration);
        dest.writeInt(this.num);
        dest.writeInt(this.countdown);
        dest.writeInt(this.coin);
    }

    public TreasureAdsNode() {
    }

    public TreasureAdsNode(Parcel in) {
        this.taskId = in.readString();
        this.onOff = in.readInt();
        this.status = in.readInt();
        this.activeDuration = in.readInt();
        this.num = in.readInt();
        this.countdown = in.readInt();
        this.coin = in.readInt();
    }

    /**
     * A null argument is ignored. taskId is copied only when non-empty and the counters only when
     * above zero, so a partial update cannot wipe known values. For example, with countdown 30
     * here and 0 in other, countdown stays 30.
     */
    public void mergeFrom(TreasureAdsNode other) {
        if (other != null) {
            if (!TextUtils.isEmpty(other.taskId)) {
                this.taskId = other.taskId;
            }
            if (other.countdown > 0) {
                this.countdown = other.countdown;
            }
            if (other.num > 0) {
                this.num = other.num;
            }
            // status is copied unconditionally, so a newer STATE_INIT value of 0 does replace
            // STATE_WAITING; onOff below follows the same rule.
            this.status = other.status;
            if (other.coin > 0) {
                this.coin = other.coin;
            }
            if (other.activeDuration > 0) {
                this.activeDuration = other.activeDuration;
            }
            this.onOff = other.onOff;
        }
    }
}

/*
 * Pairs a reward result with a treasure state and reports whether both halves arrived. Gson reads
 * them from the rewardResp and treasureResp keys, or they are carried in a Parcel.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TreasureNodeWithTask implements Parcelable {
    public static final Creator<TreasureNodeWithTask> CREATOR = new Creator<TreasureNodeWithTask>() {
        @Override
        public TreasureNodeWithTask createFromParcel(Parcel source) {
            return new TreasureNodeWithTask(source);
        }

        @Override
        public TreasureNodeWithTask[] newArray(int size) {
            return new TreasureNodeWithTask[size];
        }
    };
    @Expose
    @SerializedName("rewardResp")
    public BbRewardGoldNode reward;
    @Expose
    @SerializedName("treasureResp")
    public TreasureNode treasure;

    @Override
    public int describeContents() {
        return 0;
    }

    public BbRewardGoldNode getReward() {
        return this.reward;
    }

    public TreasureNode getTreasure() {
        return this.treasure;
    }

    public void setReward(BbRewardGoldNode reward) {
        this.reward = reward;
    }

    public void setTreasure(TreasureNode treasure) {
        this.treasure = treasure;
    }

    /**
     * Each half is written as a nested parcelable. A null half is written as null and reads back
     * as null, in the same reward-then-treasure order the constructor uses.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.reward, flags);
        dest.writeParcelable(this.treasure, flags);
    }

    public TreasureNodeWithTask() {
    }

    public TreasureNodeWithTask(Parcel in) {
        this.reward = (BbRewardGoldNode) in.readParcelable(BbRewardGoldNode.class.getClassLoader());
        this.treasure = (TreasureNode) in.readParcelable(TreasureNode.class.getClassLoader());
    }

    /**
     * True only when both treasure and reward are non-null, so a response missing either half
     * counts as incomplete.
     */
    public boolean isComplete() {
        return (this.treasure == null || this.reward == null) ? false : true;
    }
}

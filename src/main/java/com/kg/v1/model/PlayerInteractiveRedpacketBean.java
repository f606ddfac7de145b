/*
 * Red packet result that can be read from JSON and passed between components as a Parcel. The
 * question and share packet ids, the packet's own and source ids, from and unit come from JSON,
 * while reward, rewardDesc and amount are set through setters. The Parcel constructor rebuilds the
 * object by reading the fields back in the order writeToParcel writes them.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerInteractiveRedpacketBean implements Parcelable {
    /**
     * Lets a Parcel rebuild this class through the Parcel constructor below.
     */
    public static final Creator<PlayerInteractiveRedpacketBean> CREATOR = new Creator<PlayerInteractiveRedpacketBean>() {
        @Override
        public PlayerInteractiveRedpacketBean createFromParcel(Parcel in) {
            return new PlayerInteractiveRedpacketBean(in);
        }

        @Override
        public PlayerInteractiveRedpacketBean[] newArray(int size) {
            return new PlayerInteractiveRedpacketBean[size];
        }
    };

    @SerializedName("questionRedpackId")
    @Expose
    public String questionRedpackId;

    @SerializedName("shareRedpackId")
    @Expose
    public String shareRedpackId;

    public String reward;
    public String rewardDesc;
    /**
     * A whole number, unlike reward, which is kept as a string.
     */
    public int amount;

    /** The red packet's own id, and the one it was awarded from (from 3: a shared packet). */
    @SerializedName("redpacketId")
    @Expose
    public String redpacketId;

    @SerializedName("sourceRedpacketId")
    @Expose
    public String sourceRedpacketId;

    /** How the packet came: the result dialog's statistics and id choice read it. */
    @SerializedName("from")
    @Expose
    public int from;

    /** The unit shown after the reward (coins, yuan). */
    @SerializedName("unit")
    @Expose
    public String unit;

    public String getRedpacketId() {
        return redpacketId;
    }

    public String getSourceRedpacketId() {
        return sourceRedpacketId;
    }

    public int getFrom() {
        return from;
    }

    public String getUnit() {
        return unit;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setQuestionRedpackId(String questionRedpackId){
        this.questionRedpackId = questionRedpackId;
    }
    public String getQuestionRedpackId() {
        return questionRedpackId;
    }

    public String getShareRedpackId(){return shareRedpackId;}

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two ids, then reward, rewardDesc and amount, then the packet's ids, from and unit.
     * PlayerInteractiveRedpacketBean(Parcel) reads in the same order, so both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionRedpackId);
        dest.writeString(this.shareRedpackId);
        dest.writeString(this.reward);
        dest.writeString(this.rewardDesc);
        dest.writeInt(this.amount);
        dest.writeString(this.redpacketId);
        dest.writeString(this.sourceRedpacketId);
        dest.writeInt(this.from);
        dest.writeString(this.unit);
    }

    /**
     * Reads nine values in the written order; amount and from are the only ints, and strings
     * written as null come back as null.
     */
    public PlayerInteractiveRedpacketBean(Parcel in) {
        this.questionRedpackId = in.readString();
        this.shareRedpackId = in.readString();
        this.reward = in.readString();
        this.rewardDesc = in.readString();
        this.amount = in.readInt();
        this.redpacketId = in.readString();
        this.sourceRedpacketId = in.readString();
        this.from = in.readInt();
        this.unit = in.readString();
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    /**
     * No-arg constructor for Gson and for code that fills the fields through setters; every field
     * starts null or 0.
     */
    public PlayerInteractiveRedpacketBean() {
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setShareRedpackId(String shareRedpackId) {
        this.shareRedpackId = shareRedpackId;
    }
}

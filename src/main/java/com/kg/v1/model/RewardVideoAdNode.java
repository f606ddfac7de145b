/*
 * Carries one reward-video task entry and exposes it through the shared reward bean interface.
 * Gson fills it from JSON through the annotated fields, or it is copied across a Parcel. getReward
 * formats the coin amount for display, while getTaskId and getH5What always return null for this
 * type. The Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirovex.v3.model.commmon.ICommonRewardBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardVideoAdNode implements Parcelable, ICommonRewardBean {
    public static final Parcelable.Creator<RewardVideoAdNode> CREATOR = new Parcelable.Creator<RewardVideoAdNode>() {
        @Override
        public RewardVideoAdNode createFromParcel(Parcel source) {
            return new RewardVideoAdNode(source);
        }

        @Override
        public RewardVideoAdNode[] newArray(int size) {
            return new RewardVideoAdNode[size];
        }
    };
    @Expose
    @SerializedName("btnText")
    public String btnText;
    /**
     * JSON key num maps to count and key t maps to type; renaming the Java field does not change
     * the key.
     */
    @Expose
    @SerializedName("num")
    public int count;
    @Expose
    @SerializedName("coin")
    public String coin;
    @Expose
    @SerializedName("countdown")
    public int countdown;
    @Expose
    @SerializedName("next")
    public int next;
    @Expose
    @SerializedName("nextCoin")
    public String nextCoin;
    @Expose
    @SerializedName("status")
    public int status;
    public String subtitle;
    public boolean rewarded = false;
    /**
     * Accepts either the title key or the alternate key tietle.
     */
    @Expose
    @SerializedName(alternate = "tietle", value = "title")
    public String title;
    @Expose
    @SerializedName("t")
    public int type;

    public int getCount() {
        return this.count;
    }

    public String getCoin() {
        return this.coin;
    }

    @Override
    public String getBtnTxt() {
        return this.btnText;
    }

    public int getStatus() {
        return this.status;
    }

    public int getCountdown() {
        return this.countdown;
    }

    public int getNext() {
        return this.next;
    }

    public String getNextCoin() {
        return this.nextCoin;
    }

    /**
     * Returns an empty string when coin is null or empty. Otherwise it returns the coin text
     * followed by a fixed suffix, so coin "50" gives "50" plus that suffix.
     */
    @Override
    public String getReward() {
        if (TextUtils.isEmpty(this.coin)) {
            return "";
        }
        return String.valueOf(this.coin + "金币");
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getTaskId() {
        return null;
    }

    /**
     * Sets subtitle to an empty string, so a freshly built node has a non-null subtitle until
     * setSubtitle or a parcel replaces it.
     */
    public RewardVideoAdNode() {
        this.subtitle = "";
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNextCoin(String nextCoin) {
        this.nextCoin = nextCoin;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getH5What() {
        return null;
    }

    /**
     * This order is the wire format. The Parcel constructor reads the same eleven values in the
     * same sequence, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.coin);
        dest.writeString(this.btnText);
        dest.writeString(this.subtitle);
        dest.writeByte((byte) (this.rewarded ? 1 : 0));
        dest.writeString(this.nextCoin);
        dest.writeInt(this.countdown);
        dest.writeInt(this.status);
        dest.writeInt(this.next);
        dest.writeString(this.title);
        dest.writeInt(this.type);
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RewardVideoAdNode(Parcel in) {
        this.count = in.readInt();
        this.coin = in.readString();
        this.btnText = in.readString();
        this.subtitle = in.readString();
        this.rewarded = in.readByte() != (byte) 0;
        this.nextCoin = in.readString();
        this.countdown = in.readInt();
        this.status = in.readInt();
        this.next = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
    }
}

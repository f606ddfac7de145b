/*
 * Holds the treasure chest state from the task-centre JSON and carries it through Parcels as a
 * long followed by an int. The Parcel constructor reads back in that same order.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The task centre's treasure chest (treasureInfo): seconds until it can be opened again and the coins
 * it gives; carried along with the TaskBean.
 */
public class TreasureInfoBean implements Parcelable {

    /**
     * A primitive, so a missing key reads as 0. Nothing here counts it down; it stays the value
     * the response gave.
     */
    @Expose
    @SerializedName(value = "leftTime")
    public long leftTime;

    @Expose
    @SerializedName(value = "reward")
    public int reward;

    public TreasureInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.leftTime);
        dest.writeInt(this.reward);
    }

    /**
     * Reading the int before the long would misalign both values.
     */
    public TreasureInfoBean(Parcel in) {
        this.leftTime = in.readLong();
        this.reward = in.readInt();
    }

    public static final Parcelable.Creator<TreasureInfoBean> CREATOR = new Parcelable.Creator<TreasureInfoBean>() {
        @Override
        public TreasureInfoBean createFromParcel(Parcel source) {
            return new TreasureInfoBean(source);
        }

        @Override
        public TreasureInfoBean[] newArray(int size) {
            return new TreasureInfoBean[size];
        }
    };
}

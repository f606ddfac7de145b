/*
 * Groups the task center's ad configurations, each a CheckinAdsBean for one placement, plus a
 * TaskLabelBean in helps. Gson fills it from JSON, and it travels as a Parcelable. Two fields bind
 * to numeric JSON keys instead of their field names. Getters and setters pass values through
 * unchanged, with no null defaults.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskConfigBean implements Parcelable {

    @Expose
    @SerializedName(value = "checkInAds")
    public CheckinAdsBean checkInAds;

    @Expose
    @SerializedName(value = "watchVideoAds")
    public CheckinAdsBean watchVideoAds;

    @Expose
    @SerializedName(value = "treasureAds")
    public CheckinAdsBean treasureAds;

    /**
     * Bound to the JSON key "61" rather than to the field name. Renaming the field leaves parsing
     * unchanged, while editing the annotation changes which key is read.
     */
    @Expose
    @SerializedName(value = "61")
    public CheckinAdsBean rewardList;

    public TaskLabelBean helps;

    /**
     * Like rewardList, this is read from a numeric JSON key, here "1013".
     */
    @Expose
    @SerializedName(value = "1013")
    public CheckinAdsBean plantGameAds;

    public CheckinAdsBean getCheckInAds() {
        return checkInAds;
    }

    public TaskLabelBean getHelps() {
        return helps;
    }

    public CheckinAdsBean getPlantGameAds() {
        return plantGameAds;
    }

    public CheckinAdsBean getRewardList() {
        return rewardList;
    }

    public CheckinAdsBean getTreasureAds() {
        return treasureAds;
    }

    public CheckinAdsBean getWatchVideoAds() {
        return watchVideoAds;
    }

    public void setCheckInAds(CheckinAdsBean checkInAds) {
        this.checkInAds = checkInAds;
    }

    public void setHelps(TaskLabelBean helps) {
        this.helps = helps;
    }

    public void setPlantGameAds(CheckinAdsBean plantGameAds) {
        this.plantGameAds = plantGameAds;
    }

    public void setRewardList(CheckinAdsBean rewardList) {
        this.rewardList = rewardList;
    }

    public void setTreasureAds(CheckinAdsBean treasureAds) {
        this.treasureAds = treasureAds;
    }

    public void setWatchVideoAds(CheckinAdsBean watchVideoAds) {
        this.watchVideoAds = watchVideoAds;
    }

    public TaskConfigBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match TaskConfigBean(Parcel): checkInAds, then treasureAds, then helps, then
     * watchVideoAds, then rewardList, then plantGameAds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.checkInAds, flags);
        dest.writeParcelable(this.treasureAds, flags);
        dest.writeParcelable(this.helps, flags);
        dest.writeParcelable(this.watchVideoAds, flags);
        dest.writeParcelable(this.rewardList, flags);
        dest.writeParcelable(this.plantGameAds, flags);
    }

    /**
     * Reads are positional, so each line must stay at the same position as its write; treasureAds
     * is read second even though it is declared third.
     */
    public TaskConfigBean(Parcel in) {
        this.checkInAds = in.readParcelable(CheckinAdsBean.class.getClassLoader());
        this.treasureAds = in.readParcelable(CheckinAdsBean.class.getClassLoader());
        this.helps = in.readParcelable(TaskLabelBean.class.getClassLoader());
        this.watchVideoAds = in.readParcelable(CheckinAdsBean.class.getClassLoader());
        this.rewardList = in.readParcelable(CheckinAdsBean.class.getClassLoader());
        this.plantGameAds = in.readParcelable(CheckinAdsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskConfigBean> CREATOR = new Parcelable.Creator<TaskConfigBean>() {
        @Override
        public TaskConfigBean createFromParcel(Parcel source) {
            return new TaskConfigBean(source);
        }

        @Override
        public TaskConfigBean[] newArray(int size) {
            return new TaskConfigBean[size];
        }
    };

}

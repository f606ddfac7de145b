/*
 * Models a coin-progress block that Gson deserializes and components pass around as a Parcelable.
 * It holds a title, business totals in money and gold, current and maximum progress, a list of
 * TaskCoinListBean steps and a list of float radius values. String getters return an empty string
 * instead of null. The two list getters create and store an empty list on first access when none
 * was set. Parcel writing and the Parcel constructor share one field order.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskCoinBean implements Parcelable {

    @Expose
    @SerializedName(value = "title")
    public String title;

    @Expose
    @SerializedName(value = "businessTotalMoney")
    public double businessTotalMoney;

    /**
     * businessTotalGold is a long and goes through writeLong/readLong, unlike the int progress
     * fields; changing its type means changing both parcel calls.
     */
    @Expose
    @SerializedName(value = "businessTotalGold")
    public long businessTotalGold;

    @Expose
    @SerializedName(value = "maxProgress")
    public int maxProgress;

    @Expose
    @SerializedName(value = "goldProgress")
    public int goldProgress;

    @Expose
    @SerializedName(value = "todayBusinessGold")
    public int todayBusinessGold;

    @Expose
    @SerializedName(value = "progressList")
    public List<TaskCoinListBean> progressList;

    /**
     * Radius values as Float objects; they are parceled with the untyped writeList instead of a
     * typed list.
     */
    @Expose
    @SerializedName(value = "radius")
    public List<Float> radius;

    @Expose
    @SerializedName("taskTitle")
    public String taskTitle;

    @Expose
    @SerializedName("subTaskTitle")
    public String subTaskTitle;

    @Expose
    @SerializedName("goldText")
    public String goldText;


    public long getBusinessTotalGold() {
        return businessTotalGold;
    }

    public double getBusinessTotalMoney() {
        return businessTotalMoney;
    }

    public int getGoldProgress() {
        return goldProgress;
    }

    public String getGoldText() {
        return goldText == null ? "" : goldText;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * The lazily created list is stored in the field, so a caller that adds to it changes this
     * bean's data.
     */
    public List<TaskCoinListBean> getProgressList() {
        if (progressList == null) progressList = new ArrayList<>();
        return progressList;
    }

    public List<Float> getRadius() {
        if (radius == null) radius = new ArrayList<>();
        return radius;
    }

    public String getSubTaskTitle() {
        return subTaskTitle == null ? "" : subTaskTitle;
    }

    public String getTaskTitle() {
        return taskTitle == null ? "" : taskTitle;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getTodayBusinessGold() {
        return todayBusinessGold;
    }

    public void setBusinessTotalGold(long businessTotalGold) {
        this.businessTotalGold = businessTotalGold;
    }

    public void setBusinessTotalMoney(double businessTotalMoney) {
        this.businessTotalMoney = businessTotalMoney;
    }

    public void setGoldProgress(int goldProgress) {
        this.goldProgress = goldProgress;
    }

    public void setGoldText(String goldText) {
        this.goldText = goldText;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgressList(List<TaskCoinListBean> progressList) {
        this.progressList = progressList;
    }

    public void setRadius(List<Float> radius) {
        this.radius = radius;
    }

    public void setSubTaskTitle(String subTaskTitle) {
        this.subTaskTitle = subTaskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayBusinessGold(int todayBusinessGold) {
        this.todayBusinessGold = todayBusinessGold;
    }

    public TaskCoinBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeDouble(this.businessTotalMoney);
        dest.writeLong(this.businessTotalGold);
        dest.writeInt(this.maxProgress);
        dest.writeInt(this.goldProgress);
        dest.writeInt(this.todayBusinessGold);
        // progressList goes through writeTypedList so the constructor can rebuild it with
        // TaskCoinListBean.CREATOR; a null list reads back as null.
        dest.writeTypedList(this.progressList);
        dest.writeList(this.radius);
        dest.writeString(this.taskTitle);
        dest.writeString(this.subTaskTitle);
        dest.writeString(this.goldText);
    }

    public TaskCoinBean(Parcel in) {
        this.title = in.readString();
        this.businessTotalMoney = in.readDouble();
        this.businessTotalGold = in.readLong();
        this.maxProgress = in.readInt();
        this.goldProgress = in.readInt();
        this.todayBusinessGold = in.readInt();
        this.progressList = in.createTypedArrayList(TaskCoinListBean.CREATOR);
        // radius needs a fresh list first because readList fills an existing list rather than
        // returning one; the Float class loader lets each element come back as a Float.
        this.radius = new ArrayList<>();
        in.readList(this.radius, Float.class.getClassLoader());
        this.taskTitle = in.readString();
        this.subTaskTitle = in.readString();
        this.goldText = in.readString();
    }

    public static final Parcelable.Creator<TaskCoinBean> CREATOR = new Parcelable.Creator<TaskCoinBean>() {
        @Override
        public TaskCoinBean createFromParcel(Parcel source) {
            return new TaskCoinBean(source);
        }

        @Override
        public TaskCoinBean[] newArray(int size) {
            return new TaskCoinBean[size];
        }
    };
}

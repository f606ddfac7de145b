/*
 * Event naming a reward task by id and type string, with an optional hash code of the parent
 * activity. It also implements Parcelable, so it can be put into an Intent or Bundle;
 * writeToParcel and the Parcel constructor write and read the same fields.
 */
package com.kg.v1.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardTaskEvent implements Parcelable{

    /**
     * Values meant for taskType; nothing here checks taskType against them.
     */
    public static final String Type_cm_game = "_cm_game";

    public static final String Type_web = "_web";
    public static final String Type_lite_app = "_liteapp";
    public static final String Type_app = "_app";
    public static final String Type_reader = "_reader";
    public static final String Type_game = "_game";

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always has 0 here, whatever the
     * sender set.
     */
    public int parentActivityHashCode = 0;

    public String taskId;

    public String taskType;

    public RewardTaskEvent(String taskId, String taskType) {

        this.taskId = taskId;
        this.taskType = taskType;
    }


    public int getParentActivityHashCode() {
        return parentActivityHashCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setParentActivityHashCode(int parentActivityHashCode) {
        this.parentActivityHashCode = parentActivityHashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the reads in the Parcel constructor, taskId first and then
        // taskType; writeString accepts null, so either field may be null.
        parcel.writeString(this.taskId);
        parcel.writeString(this.taskType);
    }

    public static final Parcelable.Creator<RewardTaskEvent> CREATOR = new Parcelable.Creator<RewardTaskEvent>(){

        @Override
        public RewardTaskEvent createFromParcel(Parcel parcel) {
            return new RewardTaskEvent(parcel);
        }

        @Override
        public RewardTaskEvent[] newArray(int i) {
            return new RewardTaskEvent[i];
        }
    };

    /**
     * Used by CREATOR; reads the two strings in the same order writeToParcel wrote them.
     */
    public RewardTaskEvent(Parcel parcel) {

        this.taskId = parcel.readString();
        this.taskType = parcel.readString();
    }

}

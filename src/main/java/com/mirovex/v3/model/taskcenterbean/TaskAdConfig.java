/*
 * Reuses `BbAdPidBean`'s ids and Parcel layout unchanged under its own type, with a `CREATOR` that
 * rebuilds a `TaskAdConfig`, and keeps `getTaskId` null.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;

public class TaskAdConfig extends BbAdPidBean {

    public TaskAdConfig(Parcel in) {
        super(in);
    }

    public static final Creator<TaskAdConfig> CREATOR = new Creator<TaskAdConfig>() {
        @Override
        public TaskAdConfig createFromParcel(Parcel source) {
            return new TaskAdConfig(source);
        }

        @Override
        public TaskAdConfig[] newArray(int size) {
            return new TaskAdConfig[size];
        }
    };

    @Override
    public String getTaskId() {
        return null;
    }
}

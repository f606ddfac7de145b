/*
 * Holds a title and a jump URL that can be carried in a Parcel.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskLabelBean implements Parcelable {
    public String title;
    public String jumpURL;

    public String getJumpURL() {
        return jumpURL;
    }

    public String getTitle() {
        return title;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TaskLabelBean() {
        super();
    }

    public static final Creator<TaskLabelBean> CREATOR = new Creator<TaskLabelBean>() {
        @Override
        public TaskLabelBean createFromParcel(Parcel in) {
            return new TaskLabelBean(in);
        }

        @Override
        public TaskLabelBean[] newArray(int size) {
            return new TaskLabelBean[size];
        }
    };

    /**
     * Reads jumpURL before title because writeToParcel writes them in that order; swapping only
     * one side would swap the two values.
     */
    public TaskLabelBean(Parcel in) {
        this.jumpURL = in.readString();
        this.title = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpURL);
        dest.writeString(title);
    }
}

/*
 * Holds one section of the task centre as Gson reads it, and passes it through Parcels together
 * with its nested TaskNodeBean list. writeToParcel writes four strings and then the list with
 * writeTypedList. The Parcel constructor reads them back in the same order, using
 * TaskNodeBean.CREATOR for the elements, so both sides must change together.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the task centre's list: its title line (title, subtitle, the "more" page) and its
 * tasks; layout "text" shows them as a text list.
 */
public class TaskListBean implements Parcelable {

    @Expose
    @SerializedName(value = "title")
    public String title;

    @Expose
    @SerializedName(value = "subTitle")
    public String subTitle;

    /**
     * Travels through the Parcel like the other strings but has no getter, so readers use the
     * public field.
     */
    @Expose
    @SerializedName(value = "moreURL")
    public String moreURL;

    @Expose
    @SerializedName(value = "layout")
    public String layout;

    /**
     * Parcelling this list relies on TaskNodeBean being Parcelable with a CREATOR.
     */
    @Expose
    @SerializedName(value = "list")
    public List<TaskNodeBean> list;

    public TaskListBean() {
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLayout() {
        return layout;
    }

    public List<TaskNodeBean> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.moreURL);
        dest.writeString(this.layout);
        // writeTypedList records a null list with a marker, and createTypedArrayList returns null
        // for it. A null list therefore stays null, while an empty list comes back empty.
        dest.writeTypedList(this.list);
    }

    public TaskListBean(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.moreURL = in.readString();
        this.layout = in.readString();
        // Must stay the last read, matching writeToParcel, and must use the same element CREATOR
        // the list was written for.
        this.list = in.createTypedArrayList(TaskNodeBean.CREATOR);
    }

    public static final Parcelable.Creator<TaskListBean> CREATOR = new Parcelable.Creator<TaskListBean>() {
        @Override
        public TaskListBean createFromParcel(Parcel source) {
            return new TaskListBean(source);
        }

        @Override
        public TaskListBean[] newArray(int size) {
            return new TaskListBean[size];
        }
    };
}

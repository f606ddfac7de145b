/*
 * Holds one notice, a nickname and a description, mapped by Gson and carried in a Parcel; its
 * getters return "" in place of null so display code needs no null checks.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskNoticeBean implements Parcelable {
    @SerializedName("nickName")
    @Expose
    public String nickName;

    @SerializedName("desc")
    @Expose
    public String desc;

    public TaskNoticeBean() {
    }

    public String getDesc() {
        return desc==null?"":desc;
    }

    public String getNickName() {
        return nickName==null?"":nickName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes desc before nickName, which is the reverse of the declaration order; the Parcel
        // constructor reads them in this same order, so both must change together.
        dest.writeString(this.desc);
        dest.writeString(this.nickName);
    }

    public TaskNoticeBean(Parcel in) {
        this.desc = in.readString();
        this.nickName = in.readString();
    }

    public static final Parcelable.Creator<TaskNoticeBean> CREATOR = new Parcelable.Creator<TaskNoticeBean>() {
        @Override
        public TaskNoticeBean createFromParcel(Parcel source) {
            return new TaskNoticeBean(source);
        }

        @Override
        public TaskNoticeBean[] newArray(int size) {
            return new TaskNoticeBean[size];
        }
    };
}

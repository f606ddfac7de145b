/*
 * Carries the state of a search task decoded by Gson from JSON, plus a nested reward node that can
 * also travel through an Android Parcel. The outer class is not Parcelable; only BbRewardGoldNode
 * is, and its writeToParcel and Parcel constructor handle its five strings in one shared order.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiduSeachInfo {
    @Expose
    @SerializedName("reward")
    public int reward;
    @Expose
    @SerializedName("receive")
    public boolean receive;
    @Expose
    @SerializedName("total")
    public int total;
    @Expose
    @SerializedName("list")
    public List<String> list;
    @Expose
    @SerializedName("searchUrl")
    public String searchUrl;
    @Expose
    @SerializedName("searched")
    public int searched;
    @Expose
    @SerializedName("schedule")
    public String schedule;


    @SerializedName("rewardResp")
    public BbRewardGoldNode rewardGoldNode;

    public static class BbRewardGoldNode implements Parcelable {
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("rewardGold")
        public String rewardGold;
        @Expose
        @SerializedName("desc")
        public String desc;
        @Expose
        @SerializedName("btnText")
        public String btnText;
        @Expose
        @SerializedName("taskId")
        public String taskId;

        public static final Creator<BbRewardGoldNode> CREATOR = new Creator<BbRewardGoldNode>() {
            @Override
            public BbRewardGoldNode createFromParcel(Parcel in) {
                return new BbRewardGoldNode(in);
            }

            @Override
            public BbRewardGoldNode[] newArray(int size) {
                return new BbRewardGoldNode[size];
            }
        };

        /**
         * The Parcel constructor removes the implicit default constructor, so this one is what
         * Gson calls when decoding the node.
         */
        public BbRewardGoldNode() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes title, rewardGold, desc, btnText and taskId in that order; the Parcel constructor
         * reads the same order, so both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.rewardGold);
            dest.writeString(this.desc);
            dest.writeString(this.btnText);
            dest.writeString(this.taskId);
        }

        public BbRewardGoldNode(Parcel in) {
            this.title = in.readString();
            this.rewardGold = in.readString();
            this.desc = in.readString();
            this.btnText = in.readString();
            this.taskId = in.readString();
        }
    }
}

/*
 * Models the check-in response: a task config, a map of check-in nodes keyed by string, and
 * today's progress, all filled by Gson and carried through a Parcel. `NodeBean` and `TodayBean`
 * are small Parcelables of plain ints. The outer `writeToParcel` nests them with
 * `writeParcelable`, which records each class name, and the Parcel constructor rebuilds them using
 * the class loader it passes for each type. `NodeBean.status` takes the values named by the three
 * `CheckIn_Node_Status` constants. The `auto` flag has no Gson annotations and never enters the
 * Parcel, so it lives only in the current object.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到
 */

public class CheckinBean implements Parcelable {
    //签到可领取
    public static final int CheckIn_Node_Status_Allow = 0;
    //待达标
    public static final int CheckIn_Node_Status_Wait = -1;
    //已领取
    public static final int CheckIn_Node_Status_Finish = 1;
    /**
     * 任务配置
     */
    @Expose
    @SerializedName("configs")
    public TaskConfigBean configs;
    /**
     * 签到节点任务
     */
    @Expose
    @SerializedName("list")
    public Map<String, NodeBean> list;
    /**
     * 当前任务，当前连续签到天数, 共达成金币数
     */
    @Expose
    @SerializedName("today")
    public TodayBean today;
    //本次是自动进入-显示签到（隐藏）
    public boolean auto;

    /**
     * Leaves `configs`, `list` and `today` null and `auto` false until Gson or the setters fill
     * them.
     */
    public CheckinBean() {
    }

    public TaskConfigBean getConfigs() {
        return configs;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this bean.
     * Its keys are the property names of the JSON `list` object.
     */
    public Map<String, NodeBean> getList() {
        return list;
    }

    public TodayBean getToday() {
        return today;
    }

    public void setConfigs(TaskConfigBean configs) {
        this.configs = configs;
    }

    public void setList(Map<String, NodeBean> list) {
        this.list = list;
    }

    public void setToday(TodayBean today) {
        this.today = today;
    }

    public static final Creator<CheckinBean> CREATOR = new Creator<CheckinBean>() {
        @Override
        public CheckinBean createFromParcel(Parcel source) {
            return new CheckinBean(source);
        }

        @Override
        public CheckinBean[] newArray(int size) {
            return new CheckinBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: configs, then the map size, then key/value pairs, then today. The Parcel constructor
     * reads the same order. A null list is written as the size -1 and comes back as null.
     * configs and today may be null, and come back as null. auto is never written, so a copy read
     * back has false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.configs, flags);
        // A negative size marks null, while an empty map writes 0 and comes back as an empty
        // HashMap, so null and empty stay distinct after a round trip.
        dest.writeInt(this.list == null ? -1 : this.list.size());
        if (this.list != null) {
            // Each entry goes out as its key and then its value, in the map's iteration order. The
            // reader stores into a HashMap, so no caller can rely on that order after a round
            // trip.
            for (Map.Entry<String, NodeBean> entry : this.list.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeParcelable(this.today, flags);
    }

    /**
     * Passes the loader of each expected type so `readParcelable` can resolve the class name
     * recorded by `writeParcelable`.
     */
    public CheckinBean(Parcel in) {
        this.configs = in.readParcelable(TaskConfigBean.class.getClassLoader());
        int listSize = in.readInt();
        // With `listSize` -1 the map stays null and the loop runs zero times, so `put` is never
        // called on null. With 3, a HashMap sized for 3 is created and three key/value pairs are
        // read into it.
        this.list = listSize < 0 ? null : new HashMap<String, NodeBean>(listSize);
        for (int i = 0; i < listSize; i++) {
            String key = in.readString();
            // A value written as null reads back as null and is stored under its key.
            NodeBean value = in.readParcelable(NodeBean.class.getClassLoader());
            this.list.put(key, value);
        }

        this.today = in.readParcelable(TodayBean.class.getClassLoader());
    }

    public static class NodeBean implements Parcelable {
        /**
         * 0 签到可领取
         * 1 已领取
         * -1 待达标
         */
        @Expose
        @SerializedName("status")
        public int status;
        /**
         * 奖励（金币）
         */
        @Expose
        @SerializedName("reward")
        public int reward;

        /**
         * Both ints start at 0, so a default node has the status value of
         * `CheckIn_Node_Status_Allow`.
         */
        public NodeBean() {
        }

        public int getReward() {
            return reward;
        }

        public int getStatus() {
            return status;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public static final Creator<NodeBean> CREATOR = new Creator<NodeBean>() {
            @Override
            public NodeBean createFromParcel(Parcel source) {
                return new NodeBean(source);
            }

            @Override
            public NodeBean[] newArray(int size) {
                return new NodeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Status first, then reward. The Parcel constructor reads the same two ints in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeInt(this.reward);
        }

        public NodeBean(Parcel in) {
            this.status = in.readInt();
            this.reward = in.readInt();
        }
    }

    /**
     * Today's progress as three ints, written as status, day, reward and read back in that order.
     * A default instance holds 0 in each.
     */
    public static class TodayBean implements Parcelable {
        /**
         * 状态
         */
        @Expose
        @SerializedName("status")
        public int status;
        /**
         * 第几天
         */
        @Expose
        @SerializedName("day")
        public int day;
        /**
         * 共达成金币数
         */
        @Expose
        @SerializedName("reward")
        public int reward;

        public TodayBean() {
        }

        public int getDay() {
            return day;
        }

        public int getReward() {
            return reward;
        }

        public int getStatus() {
            return status;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public static final Creator<TodayBean> CREATOR = new Creator<TodayBean>() {
            @Override
            public TodayBean createFromParcel(Parcel source) {
                return new TodayBean(source);
            }

            @Override
            public TodayBean[] newArray(int size) {
                return new TodayBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeInt(this.day);
            dest.writeInt(this.reward);
        }

        public TodayBean(Parcel in) {
            this.status = in.readInt();
            this.day = in.readInt();
            this.reward = in.readInt();
        }
    }
}

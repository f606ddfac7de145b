/*
 * Holds the task-center payload that Gson fills from JSON through the @Expose/@SerializedName
 * fields, and carries it between Android components as a Parcelable. Sign-in data lives in
 * signList. From it, getTotalSignGoldNumber and getTotalLeftGoldNumber derive coin totals over
 * days 1 to 7. The nested NativeSign pair of Node entries is reached through getLeft and getRight.
 * writeToParcel and the Parcel constructor must visit fields in the same order, because a Parcel
 * is read back positionally. A few getters replace null with an empty value.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskBean implements Parcelable {

    /**
     * signList is the only source for both sign-in reward totals below; when it is null both
     * return 0.
     */
    @Expose
    @SerializedName(value = "signList")
    public CheckinBean signList;

    @Expose
    @SerializedName(value = "businessMoney")
    public double businessMoney;

    @Expose
    @SerializedName(value = "businessText")
    public String businessText;

    @Expose
    @SerializedName(value = "isFinishNovice")
    public int isFinishNovice;

    @Expose
    @SerializedName(value = "treasureInfo")
    public TreasureInfoBean treasureInfo;

    @Expose
    @SerializedName(value = "bannerAds")
    public BannerAdsBean bannerAds;

    @Expose
    @SerializedName(value = "configs")
    public TaskConfigBean configs;

    /**
     * signProgress and signTotal are taken from JSON as they are; no method here derives them from
     * signList.
     */
    @Expose
    @SerializedName(value = "signProgress")
    public int signProgress;

    @Expose
    @SerializedName(value = "signTotal")
    public int signTotal;


    @Expose
    @SerializedName(value = "shareUserId")
    public String shareUserId;

    @Expose
    @SerializedName(value = "inviteNum")
    public int inviteNum;

    /**
     * Typed lists are rebuilt through each element class's CREATOR, and a null list survives a
     * parcel round trip as null.
     */
    @Expose
    @SerializedName(value = "taskList")
    public List<TaskListBean> taskList;

    @Expose
    @SerializedName(value = "banner")
    public List<BannerBean> banner;

    @Expose
    @SerializedName(value = "cashPop")
    public TaskCashPopBean cashPop;

    @Expose
    @SerializedName(value = "todayPrivilege")
    public TaskCoinBean todayPrivilege;

    /**
     * May be null; getLeft and getRight check it, so callers using them need no null check of
     * their own.
     */
    @Expose
    @SerializedName(value = "nativeSign")
    public NativeSign nativeSign;

    @Expose
    @SerializedName(value = "withdrawBarrage")
    public List<TaskNoticeBean> withdrawBarrage;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public BannerAdsBean getBannerAds() {
        return bannerAds;
    }

    public double getBusinessMoney() {
        return businessMoney;
    }

    /**
     * Returns an empty string instead of null so the text can be shown or concatenated without a
     * check.
     */
    public String getBusinessText() {
        return businessText == null ? "" : businessText;
    }

    public TaskCashPopBean getCashPop() {
        return cashPop;
    }

    public TaskConfigBean getConfigs() {
        return configs;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public int getIsFinishNovice() {
        return isFinishNovice;
    }

    /**
     * Returns null both when nativeSign is missing and when its left node is, so callers can't
     * tell the two cases apart.
     */
    public Node getLeft() {
        if (nativeSign == null) {
            return null;
        }
        return nativeSign.left;
    }

    public Node getRight() {
        if (nativeSign == null) {
            return null;
        }
        return nativeSign.right;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public CheckinBean getSignList() {
        return signList;
    }

    public int getSignProgress() {
        return signProgress;
    }

    public int getSignTotal() {
        return signTotal;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public TaskCoinBean getTodayPrivilege() {
        return todayPrivilege;
    }

    /**
     * Sums the coins still to come in the cycle: today's reward plus the reward of each later day
     * up to day 7. Returns 0 when signList, its day list or today's entry is null, or when any
     * lookup fails.
     */
    public int getTotalLeftGoldNumber() {
        if (signList == null || signList.getList() == null || signList.getToday() == null) {
            return 0;
        }
        try {
            int today = signList.getToday().getDay();
            // With today's status 1 the reward comes from today's own entry, otherwise from the
            // list entry keyed by today's day number as a string. Example: day 5 with status 1 and
            // reward 10, and list rewards 20 under "6" and 30 under "7", gives 10 + 20 + 30 = 60.
            int lastDayReward = signList.getToday().getStatus() == 1 ? signList.getToday().getReward() : signList.getList().get(String.valueOf(today)).getReward();
            int leftGoldNumber = lastDayReward;
            // On day 7 or later the loop is skipped and only today's reward is returned.
            if (today < 7) {
                for (int j = today + 1; j <= 7; j++) {
                    leftGoldNumber += signList.getList().get(String.valueOf(j)).getReward();
                }
            }
            return leftGoldNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Adds the rewards stored under "1" through "7" in the day list; seven rewards of 10 give 70.
     * Unlike getTotalLeftGoldNumber it ignores today's entry and its status.
     */
    public int getTotalSignGoldNumber() {
        if (signList == null || signList.getList() == null) {
            return 0;
        }
        int sum;
        try {
            int dayOneReward = signList.getList().get(String.valueOf(1)).getReward();
            sum = dayOneReward;
            for (int j = 2; j <= 7; j++) {
                sum += signList.getList().get(String.valueOf(j)).getReward();
            }
        } catch (Exception e) {
            // One missing day makes the whole total 0.
            e.printStackTrace();
            return 0;
        }
        return sum;
    }

    public TreasureInfoBean getTreasureInfo() {
        return treasureInfo;
    }

    /**
     * Replaces a null list with an empty ArrayList and stores it, so later calls return that same
     * instance and anything the caller adds stays in this bean.
     */
    public List<TaskNoticeBean> getWithdrawBarrage() {
        if (withdrawBarrage == null) {
            withdrawBarrage = new ArrayList<>();
        }
        return withdrawBarrage;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setBannerAds(BannerAdsBean bannerAds) {
        this.bannerAds = bannerAds;
    }

    public void setBusinessMoney(double businessMoney) {
        this.businessMoney = businessMoney;
    }

    public void setBusinessText(String businessText) {
        this.businessText = businessText;
    }

    public void setCashPop(TaskCashPopBean cashPop) {
        this.cashPop = cashPop;
    }

    public void setConfigs(TaskConfigBean configs) {
        this.configs = configs;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setIsFinishNovice(int isFinishNovice) {
        this.isFinishNovice = isFinishNovice;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setSignList(CheckinBean signList) {
        this.signList = signList;
    }

    public void setSignProgress(int signProgress) {
        this.signProgress = signProgress;
    }

    public void setSignTotal(int signTotal) {
        this.signTotal = signTotal;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    public void setTodayPrivilege(TaskCoinBean todayPrivilege) {
        this.todayPrivilege = todayPrivilege;
    }

    public void setTreasureInfo(TreasureInfoBean treasureInfo) {
        this.treasureInfo = treasureInfo;
    }

    public void setWithdrawBarrage(List<TaskNoticeBean> withdrawBarrage) {
        this.withdrawBarrage = withdrawBarrage;
    }

    /**
     * Used by Gson and by code building a bean by hand; every field starts at its Java default.
     */
    public TaskBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this sequence; adding,
        // removing or reordering a write without the matching read shifts every later value.
        dest.writeParcelable(this.signList, flags);
        dest.writeDouble(this.businessMoney);
        dest.writeString(this.businessText);
        dest.writeInt(this.isFinishNovice);
        dest.writeParcelable(this.treasureInfo, flags);
        dest.writeParcelable(this.bannerAds, flags);
        dest.writeParcelable(this.configs, flags);
        dest.writeInt(this.signProgress);
        dest.writeInt(this.signTotal);
        dest.writeString(this.shareUserId);
        dest.writeInt(this.inviteNum);
        dest.writeTypedList(this.taskList);
        dest.writeTypedList(this.banner);
        dest.writeParcelable(this.todayPrivilege, flags);
        dest.writeParcelable(this.nativeSign, flags);
        dest.writeTypedList(this.withdrawBarrage);
    }


    /**
     * Mirrors writeToParcel; each readParcelable gets the nested class's loader so the nested bean
     * can be rebuilt when unparceling.
     */
    public TaskBean(Parcel in) {
        this.signList = in.readParcelable(CheckinBean.class.getClassLoader());
        this.businessMoney = in.readDouble();
        this.businessText = in.readString();
        this.isFinishNovice = in.readInt();
        this.treasureInfo = in.readParcelable(TreasureInfoBean.class.getClassLoader());
        this.bannerAds = in.readParcelable(BannerAdsBean.class.getClassLoader());
        this.configs = in.readParcelable(TaskConfigBean.class.getClassLoader());
        this.signProgress = in.readInt();
        this.signTotal = in.readInt();
        this.shareUserId = in.readString();
        this.inviteNum = in.readInt();
        this.taskList = in.createTypedArrayList(TaskListBean.CREATOR);
        this.banner = in.createTypedArrayList(BannerBean.CREATOR);
        this.todayPrivilege = in.readParcelable(TaskCoinBean.class.getClassLoader());
        this.nativeSign = in.readParcelable(NativeSign.class.getClassLoader());
        this.withdrawBarrage = in.createTypedArrayList(TaskNoticeBean.CREATOR);
    }

    public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel source) {
            return new TaskBean(source);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };

    /**
     * One entry with an id, a name, a type, a jump URL, an image and a need_login value,
     * deserialized from the JSON keys in the annotations.
     */
    public static class Node implements Parcelable {
        @Expose
        @SerializedName(value = "id")
        public String id;

        @Expose
        @SerializedName(value = "name")
        public String name;

        @Expose
        @SerializedName(value = "type")
        public String type;

        @Expose
        @SerializedName(value = "jump_url")
        public String jumpUrl;

        @Expose
        @SerializedName(value = "img")
        public String img;

        @Expose
        @SerializedName(value = "need_login")
        public int needLogin;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the reads in Node(Parcel).
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeString(this.jumpUrl);
            dest.writeString(this.img);
            dest.writeInt(this.needLogin);
        }

        public Node(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.type = in.readString();
            this.jumpUrl = in.readString();
            this.img = in.readString();
            this.needLogin = in.readInt();
        }

        public Node() {
        }

        public static final Parcelable.Creator<Node> CREATOR = new Parcelable.Creator<Node>() {
            @Override
            public Node createFromParcel(Parcel source) {
                return new Node(source);
            }

            @Override
            public Node[] newArray(int size) {
                return new Node[size];
            }
        };
    }


    /**
     * Pairs the left and right Node entries read by getLeft and getRight; it has only the Parcel
     * constructor.
     */
    public static class NativeSign implements Parcelable {
        @Expose
        @SerializedName(value = "left")
        public Node left;
        @Expose
        @SerializedName(value = "right")
        public Node right;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records each node's class, so readParcelable can rebuild it, or
            // return null for a node that was null.
            dest.writeParcelable(this.left, flags);
            dest.writeParcelable(this.right, flags);
        }

        public NativeSign(Parcel in) {
            this.left = in.readParcelable(Node.class.getClassLoader());
            this.right = in.readParcelable(Node.class.getClassLoader());
        }

        public static final Creator<NativeSign> CREATOR = new Creator<NativeSign>() {
            @Override
            public NativeSign createFromParcel(Parcel source) {
                return new NativeSign(source);
            }

            @Override
            public NativeSign[] newArray(int size) {
                return new NativeSign[size];
            }
        };
    }

}

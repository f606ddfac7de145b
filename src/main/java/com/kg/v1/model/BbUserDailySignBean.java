/*
 * Daily sign-in data read by Gson (reward gold, sign text and progress counts) and served through
 * ICommonRewardBean; its task id and h5 target are always empty strings. It can travel in a Parcel
 * together with its nested SignTextBean, which writes its fields in its own order. @Keep holds
 * both classes through code shrinking.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.mirovex.v3.model.commmon.ICommonRewardBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BbUserDailySignBean implements Parcelable, ICommonRewardBean {
    public static final Creator<BbUserDailySignBean> CREATOR = new Creator<BbUserDailySignBean>() {
        @Override
        public BbUserDailySignBean createFromParcel(Parcel in) {
            return new BbUserDailySignBean(in);
        }

        @Override
        public BbUserDailySignBean[] newArray(int size) {
            return new BbUserDailySignBean[size];
        }
    };

    @Override
    public String getTaskId() {
        return "";
    }

    @Expose
    @SerializedName("receiveGold")
    public String rcGold; // 每天签到获得的金币数量
    @Expose
    @SerializedName("signText")
    public SignTextBean signText;
    @Override
    public String getReward() {
        return rcGold;
    }
    @SerializedName(alternate = "tietle", value = "title")
    public String title;

    /**
     * Returns the nested button text, or "" when signText is null; a null butText is still passed
     * through as null.
     */
    @Override
    public String getBtnTxt() {
        if (signText != null) {
            return signText.butText;
        }
        return "";
    }

    @Override
    public String getH5What() {
        return "";
    }

    /**
     * Sign-in text block nested in the JSON. Its Parcel form is butText, goldText, taskText,
     * taskURL, then status and gold, which differs from the field order.
     */
    @Keep
    public static class SignTextBean implements Parcelable {

        @Expose
        @SerializedName("butText")
        public String butText; // 按钮说明
        @Expose
        @SerializedName("gold")
        public int gold;
        @Expose
        @SerializedName("goldText")
        public String goldText;
        @Expose
        @SerializedName("status")
        public int status; // 任务状态
        @Expose
        @SerializedName("taskText")
        public String taskText; //任务说明
        @Expose
        @SerializedName("taskURL")
        public String taskURL; // 任务链接

        /**
         * Must read in exactly the order writeToParcel below writes; swapping status and gold
         * would silently exchange the two ints.
         */
        public SignTextBean(Parcel in) {
            this.butText = in.readString();
            this.goldText = in.readString();
            this.taskText = in.readString();
            this.taskURL = in.readString();
            this.status = in.readInt();
            this.gold = in.readInt();
        }

        @Override
        public String toString() {
            return "SignTextBean{" +
                    "butText='" + butText + '\'' +
                    ", goldText='" + goldText + '\'' +
                    ", taskText='" + taskText + '\'' +
                    ", taskURL='" + taskURL + '\'' +
                    ", status=" + status +
                    ", gold=" + gold +
                    '}';
        }

        public static final Creator<SignTextBean> CREATOR = new Creator<SignTextBean>() {

            @Override
            public SignTextBean createFromParcel(Parcel in) {
                return new SignTextBean(in);
            }

            @Override
            public SignTextBean[] newArray(int size) {
                return new SignTextBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.butText);
            parcel.writeString(this.goldText);
            parcel.writeString(this.taskText);
            parcel.writeString(this.taskURL);
            parcel.writeInt(this.status);
            parcel.writeInt(this.gold);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * A local flag only, not in JSON; it is parcelled as one byte, 1 for true and 0 for false.
     */
    public boolean fromBigSign = false;

    @Expose
    @SerializedName("goldAmount")
    public int goldAmount;
    /**
     * Not mapped from JSON; it travels only in the Parcel.
     */
    public String userId; // 用户id
    @Expose
    @SerializedName("signProgress")
    public int signProgress; // 当前已签到天数
    @Expose
    @SerializedName("signTotal")
    public int signTotal;

    public BbUserDailySignBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is fromBigSign, signText, goldAmount, userId, signProgress, signTotal, title,
     * rcGold, and the Parcel constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(fromBigSign ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name with the data, so a null signText is written as
        // null and read back as null.
        dest.writeParcelable(signText, flags);
        dest.writeInt(goldAmount);
        dest.writeString(userId);
        dest.writeInt(signProgress);
        dest.writeInt(signTotal);
        dest.writeString(title);
        dest.writeString(rcGold);
    }

    public BbUserDailySignBean(Parcel in) {
        fromBigSign = in.readByte() != 0;
        // The SignTextBean class loader lets readParcelable find the nested class by the name
        // written with it.
        signText = in.readParcelable(SignTextBean.class.getClassLoader());
        goldAmount = in.readInt();
        userId = in.readString();
        signProgress = in.readInt();
        signTotal = in.readInt();
        title = in.readString();
        rcGold = in.readString();
    }

}

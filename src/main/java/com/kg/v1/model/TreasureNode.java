/*
 * Describes one treasure-box state and the server's answer to opening it. It builds on the shared
 * coin node's image, link and ad fields and serves as a reward bean for common reward display.
 * Gson fills it from JSON using keys that often differ from the field names, and the Parcel
 * constructor rebuilds it in the order writeToParcel writes. mergeFrom folds a fresh response into
 * a held instance, keeping existing values wherever the new one is empty or not positive.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirovex.v3.model.commmon.ICommonRewardBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TreasureNode extends ICoinNode implements ICommonRewardBean {
    public static final Creator<TreasureNode> CREATOR = new Creator<TreasureNode>() {
        @Override
        public TreasureNode createFromParcel(Parcel source) {
            return new TreasureNode(source);
        }

        @Override
        public TreasureNode[] newArray(int size) {
            return new TreasureNode[size];
        }
    };
    /**
     * Values for result, from 0 for success down to -3 for error. defaultResult returns 0, which
     * equals RESULT_SUCCESS, and TreasureResultDef only marks these constants with source
     * retention.
     */
    public static final int RESULT_ERROR = -3;
    public static final int RESULT_LIMIT = -2;
    public static final int RESULT_NOT_READY = -1;
    public static final int RESULT_SUCCESS = 0;
    @Expose
    @SerializedName("activeDuration")
    public int activeDuration;
    @Expose
    @SerializedName("adsRewardNum")
    public int adsRewardNum;
    @Expose
    @SerializedName("btnText")
    public String btnText;
    /**
     * Several fields take a JSON key unlike their name: num fills coinNum, finish fills
     * currentKey, button fills description, countdown fills endTime, next fills nextKey, ret fills
     * result, toast fills tipContent, toastTime fills toastDuration, total fills totalNum and
     * automation fills allowAutoOpen.
     */
    @Expose
    @SerializedName("num")
    public int coinNum;
    @Expose
    @SerializedName("finish")
    public int currentKey;
    @Expose
    @SerializedName("button")
    public String description;
    @Expose
    @SerializedName("countdown")
    public int endTime;
    @Expose
    @SerializedName("next")
    public int nextKey;
    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("ret")
    public int result;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("toast")
    public String tipContent;
    /**
     * Accepts either the title key or the alternate key tietle.
     */
    @Expose
    @SerializedName(alternate = "tietle", value = "title")
    public String title;
    @Expose
    @SerializedName("toastTime")
    public int toastDuration;
    @Expose
    @SerializedName("total")
    public int totalNum;
    @Expose
    @SerializedName("automation")
    public int allowAutoOpen;
    @Expose
    @SerializedName("onOff")
    public int onOff;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TreasureResultDef {}

    public void setCurrentKey(int currentKey) {
        this.currentKey = currentKey;
    }

    public String getDescription() {
        return this.description;
    }

    public int getToastDuration() {
        return this.toastDuration;
    }

    public int getCurrentKey() {
        return this.currentKey;
    }

    public int getResult() {
        return this.result;
    }

    public int getStatus() {
        return this.status;
    }

    public int getActiveDuration() {
        return this.activeDuration;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public int getNextKey() {
        return this.nextKey;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public int getCoinNum() {
        return this.coinNum;
    }

    public int getAdsRewardNum() {
        return this.adsRewardNum;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setAllowAutoOpen(int allowAutoOpen) {
        this.allowAutoOpen = allowAutoOpen;
    }

    /**
     * True only when onOff is exactly 1; 0, 2 or any other value counts as off.
     */
    public boolean isOnOff() {
        return this.onOff == 1;
    }

    public String getTipContent() {
        return this.tipContent;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Lists this class's own fields for logging. btnText and the inherited base fields are left
     * out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TreasureNode{");
        builder.append("title='").append(this.title).append("'");
        builder.append(", result=").append(this.result);
        builder.append(", onOff=").append(this.onOff);
        builder.append(", allowAutoOpen=").append(this.allowAutoOpen);
        builder.append(", description='").append(this.description).append("'");
        builder.append(", currentKey=").append(this.currentKey);
        builder.append(", nextKey=").append(this.nextKey);
        builder.append(", status=").append(this.status);
        builder.append(", totalNum=").append(this.totalNum);
        builder.append(", tipContent='").append(this.tipContent).append("'");
        builder.append(", activeDuration=").append(this.activeDuration);
        builder.append(", toastDuration=").append(this.toastDuration);
        builder.append(", endTime=").append(this.endTime);
        builder.append(", coinNum=").append(this.coinNum);
        builder.append(", adsRewardNum=").append(this.adsRewardNum);
        builder.append(", msg='").append(this.msg).append("'");
        builder.append("}");
        return builder.toString();
    }

    public void setAdsRewardNum(int adsRewardNum) {
        this.adsRewardNum = adsRewardNum;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setToastDuration(int toastDuration) {
        this.toastDuration = toastDuration;
    }

    public void setActiveDuration(int activeDuration) {
        this.activeDuration = activeDuration;
    }

    public void setNextKey(int nextKey) {
        this.nextKey = nextKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getBtnTxt() {
        return this.btnText;
    }

    /**
     * Always returns a number as text, never an empty string: coinNum 0 gives "0", 120 gives
     * "120".
     */
    @Override
    public String getReward() {
        return String.valueOf(this.coinNum);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public static int defaultResult() {
        return 0;
    }

    /**
     * Returns null for this type; getH5What below does the same.
     */
    @Override
    public String getTaskId() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getH5What() {
        return null;
    }

    /**
     * super goes first so the constructor's super(in) reads the shared fields before these. The
     * order from title to btnText must match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeInt(this.result);
        dest.writeInt(this.onOff);
        dest.writeInt(this.allowAutoOpen);
        dest.writeString(this.description);
        dest.writeInt(this.currentKey);
        dest.writeInt(this.nextKey);
        dest.writeInt(this.status);
        dest.writeInt(this.totalNum);
        dest.writeString(this.tipContent);
        dest.writeInt(this.activeDuration);
        dest.writeInt(this.toastDuration);
        dest.writeInt(this.endTime);
        dest.writeInt(this.coinNum);
        dest.writeInt(this.adsRewardNum);
        dest.writeString(this.msg);
        dest.writeString(this.btnText);
    }

    /**
     * super(in) must run first to consume the base fields. The rest reads in writeToParcel's
     * order, so adding a field on only one side shifts every value after it.
     */
    public TreasureNode(Parcel in) {
        super(in);
        this.title = in.readString();
        this.result = in.readInt();
        this.onOff = in.readInt();
        this.allowAutoOpen = in.readInt();
        this.description = in.readString();
        this.currentKey = in.readInt();
        this.nextKey = in.readInt();
        this.status = in.readInt();
        this.totalNum = in.readInt();
        this.tipContent = in.readString();
        this.activeDuration = in.readInt();
        this.toastDuration = in.readInt();
        this.endTime = in.readInt();
        this.coinNum = in.readInt();
        this.adsRewardNum = in.readInt();
        this.msg = in.readString();
        this.btnText = in.readString();
    }

    /**
     * No-argument constructor for Gson and direct use. Every field starts at its Java default, so
     * result starts at 0, the same value as RESULT_SUCCESS.
     */
    public TreasureNode() {
    }

    /**
     * Ignores a null argument. Strings are taken only when non-empty and counters only when above
     * zero, so an update carrying currentKey 0 leaves a held currentKey of 3 unchanged. title,
     * result, onOff, allowAutoOpen, msg and btnText are not merged at all.
     */
    public void mergeFrom(TreasureNode other) {
        if (other != null) {
            if (!TextUtils.isEmpty(other.description)) {
                this.description = other.description;
            }
            if (other.currentKey > 0) {
                this.currentKey = other.currentKey;
            }
            if (other.nextKey > 0) {
                this.nextKey = other.nextKey;
            }
            // status is always copied, so even a zero status from the newer copy replaces the old
            // one.
            this.status = other.status;
            if (other.totalNum > 0) {
                this.totalNum = other.totalNum;
            }
            if (!TextUtils.isEmpty(other.tipContent)) {
                this.tipContent = other.tipContent;
            }
            if (other.toastDuration > 0) {
                this.toastDuration = other.toastDuration;
            }
            if (other.endTime > 0) {
                this.endTime = other.endTime;
            }
            if (other.coinNum > 0) {
                this.coinNum = other.coinNum;
            }
            if (other.activeDuration > 0) {
                this.activeDuration = other.activeDuration;
            }
            if (other.adsRewardNum > 0) {
                this.adsRewardNum = other.adsRewardNum;
            }
            // The inherited link and image are merged under the same non-empty rule as the other
            // strings.
            if (!TextUtils.isEmpty(other.jumpUrl)) {
                this.jumpUrl = other.jumpUrl;
            }
            if (!TextUtils.isEmpty(other.imageUrl)) {
                this.imageUrl = other.imageUrl;
            }
        }
    }
}

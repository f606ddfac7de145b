/*
 * Reward task node that adds title, reward, description, button text and task id (from JSON) and
 * h5What (set locally) to the jump and image urls of ICoinNode. It serves those values through
 * ICommonRewardBean, and some of them through second getters that return the same fields. Its
 * Parcel form is the ICoinNode part first, then its own six strings, so writeToParcel and the
 * Parcel constructor must stay in step.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirovex.v3.model.commmon.ICommonRewardBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BbRewardGoldNode extends ICoinNode implements ICommonRewardBean {
    /**
     * Not read from JSON and not written to the Parcel, so a node rebuilt from a Parcel holds -1
     * until setIndex runs.
     */
    public int index = -1;
    /**
     * This subclass has its own Creator, so a Parcel restores a BbRewardGoldNode and not a bare
     * ICoinNode.
     */
    public static final Parcelable.Creator<BbRewardGoldNode> CREATOR = new Parcelable.Creator<BbRewardGoldNode>() {
        @Override
        public BbRewardGoldNode createFromParcel(Parcel in) {
            return new BbRewardGoldNode(in);
        }

        @Override
        public BbRewardGoldNode[] newArray(int size) {
            return new BbRewardGoldNode[size];
        }
    };

    public BbRewardGoldNode() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Expose
    @SerializedName("btnText")
    public String btnText;
    @Expose
    @SerializedName("desc")
    public String desc;
    /**
     * The JSON key rewardGold lands here; both getReward and getRewardAmount return it.
     */
    @Expose
    @SerializedName("rewardGold")
    public String reward;
    /**
     * Accepts the key title and also the spelling tietle.
     */
    @Expose
    @SerializedName(alternate = "tietle", value = "title")
    public String title;
    @Expose
    @SerializedName("taskId")
    public String taskId;

    public String getH5Target() {
        return h5What;
    }

    @Override
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String h5What;

    public String getBtnText() {
        return btnText;
    }

    public int getIndex() {
        return index;
    }

    public String getRewardAmount() {
        return reward;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setH5What(String h5What) {
        this.h5What = h5What;
    }

    @Override
    public String getBtnTxt() {
        return btnText;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getH5What() {
        return h5What;
    }

    @Override
    public String getReward() {
        return reward;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(reward);
        dest.writeString(desc);
        dest.writeString(btnText);
        dest.writeString(taskId);
        dest.writeString(h5What);
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * super(in) must run first to consume jumpUrl and imageUrl; title, reward, desc, btnText,
     * taskId and h5What then follow in the order writeToParcel wrote them.
     */
    public BbRewardGoldNode(Parcel in) {
        super(in);
        title = in.readString();
        reward = in.readString();
        desc = in.readString();
        btnText = in.readString();
        taskId = in.readString();
        h5What = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

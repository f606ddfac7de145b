/*
 * Describes one step of a coin-progress list: its step number, task id, threshold with display
 * text, gold amount with display text and a status code. Gson fills it, and it is carried as a
 * Parcelable. isStatus folds the raw status into the three TYPE_STATUS constants, and the string
 * getters return empty strings for null.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskCoinListBean implements Parcelable {

    /**
     * The values isStatus can return; the raw status field is not limited to them.
     */
    public static final int TYPE_STATUS_INIT = 0;
    public static final int TYPE_STATUS_ARRIVE = 1;
    public static final int TYPE_STATUS_REWARD = 2;

    @Expose
    @SerializedName(value = "step")
    public int step;

    @Expose
    @SerializedName(value = "taskId")
    public String taskId;

    @Expose
    @SerializedName(value = "status")
    public int status;

    @Expose
    @SerializedName(value = "threShold")
    public int threShold;

    @Expose
    @SerializedName(value = "gold")
    public int gold;

    @Expose
    @SerializedName("goldText")
    public String goldText;

    @Expose
    @SerializedName(value = "threSholdText")
    public String threSholdText;

    public int getGold() {
        return gold;
    }

    public String getGoldText() {
        return goldText == null ? "" : goldText;
    }

    public int getStep() {
        return step;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public int getThreShold() {
        return threShold;
    }

    public String getThreSholdText() {
        return threSholdText == null ? "" : threSholdText;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGoldText(String goldText) {
        this.goldText = goldText;
    }

    /**
     * Maps 0 to TYPE_STATUS_INIT and 1 to TYPE_STATUS_ARRIVE. Every other value, negative ones
     * included, maps to TYPE_STATUS_REWARD, so a status of 5 reads as 2.
     */
    public int isStatus() {
        if (status == 0) {
            return TYPE_STATUS_INIT;
        }
        if (status == 1) {
            return TYPE_STATUS_ARRIVE;
        }
        return TYPE_STATUS_REWARD;
    }

    /**
     * Stores the raw value without a range check; only isStatus normalizes it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setThreShold(int threShold) {
        this.threShold = threShold;
    }

    public void setThreSholdText(String threSholdText) {
        this.threSholdText = threSholdText;
    }

    public TaskCoinListBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to TaskCoinListBean(Parcel): step, taskId, status, threShold,
        // gold, then the two texts.
        dest.writeInt(this.step);
        dest.writeString(this.taskId);
        dest.writeInt(this.status);
        dest.writeInt(this.threShold);
        dest.writeInt(this.gold);
        dest.writeString(this.goldText);
        dest.writeString(this.threSholdText);
    }

    public TaskCoinListBean(Parcel in) {
        this.step = in.readInt();
        this.taskId = in.readString();
        this.status = in.readInt();
        this.threShold = in.readInt();
        this.gold = in.readInt();
        this.goldText = in.readString();
        this.threSholdText = in.readString();
    }

    public static final Parcelable.Creator<TaskCoinListBean> CREATOR = new Parcelable.Creator<TaskCoinListBean>() {
        @Override
        public TaskCoinListBean createFromParcel(Parcel source) {
            return new TaskCoinListBean(source);
        }

        @Override
        public TaskCoinListBean[] newArray(int size) {
            return new TaskCoinListBean[size];
        }
    };

}

/*
 * Gson model of a reward reply with reward, status and onOff integers, read and written through
 * getters and setters. Each integer stays zero when its key is missing from the JSON.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * description: 鼓励金返回值
 */
public class RewardStatus {

    @SerializedName("reward")
    @Expose
    public int reward;
    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("onOff")
    @Expose
    public int onOff;

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

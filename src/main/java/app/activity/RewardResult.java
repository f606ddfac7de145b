/*
 * Result of a reward request as decoded by Gson: an integer code from the ret key, a message, and
 * a reward amount and coin type both kept as strings.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardResult {
    /**
     * Named code here but read from ret, and left at 0 when ret is absent.
     */
    @SerializedName("ret")
    @Expose
    public int code;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Kept as a string, so any numeric use requires the caller to parse it first.
     */
    @Expose
    @SerializedName("reward")
    public String reward;

    @Expose
    @SerializedName("coinType")
    public String coinType;

    public String getCoinType() {
        return coinType;
    }

    public String getMessage() {
        return message;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getReward() {
        return reward;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

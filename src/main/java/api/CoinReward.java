package api;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoinReward {

    @SerializedName("coinType")
    @Expose
    public String coinType;
    @SerializedName("id")
    @Expose
    public String id;
    /**
     * reward and rewardTotal arrive as strings. Any arithmetic needs the caller to parse them and
     * to handle null or non-numeric text.
     */
    @SerializedName("reward")
    @Expose
    public String reward;
    @SerializedName("rewardTotal")
    @Expose
    public String rewardTotal;
    @SerializedName("source")
    @Expose
    public String source;
    @SerializedName("userId")
    @Expose
    public String userId;
    /**
     * The JSON key is lowercase userinfo while the field is userInfo. The annotation, not the
     * field name, decides the match.
     */
    @SerializedName("userinfo")
    @Expose
    public BbMediaUserDetails userInfo;

    /**
     * 
     * @return
     *     The coinType
     */
    public String getCoinType() {
        return coinType;
    }

    public String getId() {
        return id;
    }

    public String getReward() {
        return reward;
    }

    public String getRewardTotal() {
        return rewardTotal;
    }

    public String getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public BbMediaUserDetails getUserInfo() {
        return userInfo;
    }

    /**
     * @param coinType the coinType to set
     */
    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param reward the reward to set
     */
    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * @param rewardTotal the rewardTotal to set
     */
    public void setRewardTotal(String rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param userInfo the userInfo to set
     */
    public void setUserInfo(BbMediaUserDetails userInfo) {
        this.userInfo = userInfo;
    }
}

package com.kg.v1.eventbus;

/**
 * 金币奖励: the coins given, the tip to show, and whether the user turned the reward tips off.
 */
public class CoinRewardEvent {
    public final int reward;
    public String tips;
    public boolean userCloseRewardSetting;

    public CoinRewardEvent(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public void setUserCloseRewardSetting(boolean userCloseRewardSetting) {
        this.userCloseRewardSetting = userCloseRewardSetting;
    }

    public boolean isUserCloseRewardSetting() {
        return userCloseRewardSetting;
    }
}

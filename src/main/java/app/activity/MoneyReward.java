/*
 * Builds a reward record by hand from an org.json object through parse, which copies wave,
 * moneyE2, money and jumpUrl with opt lookups. getFormattedMoney passes the integer money to
 * StringUtils.decimalFormat with 2 as its first argument.
 */
package app.activity;

import org.json.JSONObject;

import video.yixia.tv.lab.utils.StringUtils;

public class MoneyReward {
    public int wave;
    public String moneyE2;
    public String jumpUrl;
    public int money;


    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * The formatting is delegated entirely to StringUtils.decimalFormat; the money integer is
     * passed unchanged.
     */
    public String getFormattedMoney() {
        return StringUtils.decimalFormat(2, money);
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getMoneyE2() {
        return moneyE2;
    }

    public void setMoneyE2(String moneyE2) {
        this.moneyE2 = moneyE2;
    }

    public int getWave() {
        return wave;
    }

    public void setWave(int wave) {
        this.wave = wave;
    }

    /**
     * Returns null for a null object; otherwise missing keys give 0 for the ints and an empty
     * string for the strings, the optInt and optString defaults.
     */
    public static MoneyReward parse(JSONObject data) {
        if (null == data) {
            return null;
        }
        final MoneyReward reward = new MoneyReward();
        reward.setWave(data.optInt("wave"));
        reward.setMoneyE2(data.optString("moneyE2"));
        reward.setMoney(data.optInt("money"));
        reward.setJumpUrl(data.optString("jumpUrl"));
        return reward;
    }
}

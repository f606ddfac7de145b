/*
 * Builds a wallet summary by hand from an org.json object with three optional sections: gold,
 * money and borrow. parse reads a section only when it is present as a nested object and otherwise
 * leaves that section's fields at their defaults, with one exception: the money amount is always
 * set, falling back to 0.00. The money and borrow switches become booleans that are true only when
 * the section's onOff integer is 1.
 */
package app.activity;

import org.json.JSONObject;

import video.yixia.tv.lab.utils.StringUtils;

public class WealthInfo {
    //金币信息
    public int goldAmount;
    public String goldUrl;
    public String goldMoneyAmount;

    //现金信息
    public boolean moneyOnOff;
    /**
     * After parse this is never null: either the formatted moneyAmount or the string 0.00.
     */
    public String moneyAmount;
    public String moneyUrl;
    public String withdrawUrl;
    public String moneyBtnText;

    //借款信息
    public boolean borrowOnOff;
    public String borrowJumpUrl;
    public String borrowBtnText;

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }

    public void setMoneyOnOff(boolean moneyOnOff) {
        this.moneyOnOff = moneyOnOff;
    }

    public void setGoldMoneyAmount(String goldMoneyAmount) {
        this.goldMoneyAmount = goldMoneyAmount;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public String getGoldMoneyAmount() {
        return goldMoneyAmount;
    }

    public String getGoldUrl() {
        return goldUrl;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setWithdrawUrl(String withdrawUrl) {
        this.withdrawUrl = withdrawUrl;
    }

    public String getMoneyUrl() {
        return moneyUrl;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }

    public boolean isMoneyOnOff() {
        return moneyOnOff;
    }


    public void setBorrowOnOff(boolean borrowOnOff) {
        this.borrowOnOff = borrowOnOff;
    }

    public void setBorrowJumpUrl(String borrowJumpUrl) {
        this.borrowJumpUrl = borrowJumpUrl;
    }

    public boolean isBorrowOnOff() {
        return borrowOnOff;
    }

    public void setGoldUrl(String goldUrl) {
        this.goldUrl = goldUrl;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public void setMoneyBtnText(String moneyBtnText) {
        this.moneyBtnText = moneyBtnText;
    }

    public void setMoneyUrl(String moneyUrl) {
        this.moneyUrl = moneyUrl;
    }

    public String getMoneyBtnText() {
        return moneyBtnText;
    }

    public void setBorrowBtnText(String borrowBtnText) {
        this.borrowBtnText = borrowBtnText;
    }

    public String getBorrowJumpUrl() {
        return borrowJumpUrl;
    }

    public String getBorrowBtnText() {
        return borrowBtnText;
    }

    public static WealthInfo parse(JSONObject data) {
        if (null == data) {
            return null;
        }
        final WealthInfo info = new WealthInfo();

        //金币
        final JSONObject goldData = data.optJSONObject("gold");
        // A gold value that is not a JSON object counts as missing, leaving goldAmount at 0 and
        // the gold strings null.
        if (null != goldData) {
            info.setGoldAmount(goldData.optInt("goldAmount"));
            info.setGoldUrl(goldData.optString("goldURL"));
            info.setGoldMoneyAmount(goldData.optString("goldMoneyAmount"));
        }

        //现金
        final JSONObject moneyData = data.optJSONObject("money");
        if (null != moneyData) {
            // has separates an absent moneyAmount, which gives 0.00 directly, from a present one,
            // which goes through StringUtils.formatDecimal with 2; a present but non-numeric value
            // reaches it as NaN from optDouble.
            final String amount = moneyData.has("moneyAmount") ? StringUtils.formatDecimal(moneyData.optDouble("moneyAmount"), 2) : "0.00";
            info.setMoneyAmount(amount);
            info.setMoneyUrl(moneyData.optString("moneyURL"));
            info.setWithdrawUrl(moneyData.optString("withdrawURL"));

            // Example: onOff 1 gives true, while 0, 2 or a missing key, which defaults to 0, gives
            // false.
            info.setMoneyOnOff(moneyData.optInt("onOff", 0) == 1);
            info.setMoneyBtnText(moneyData.optString("btnText"));
        } else {
            // Without a money section the amount still reads 0.00, while the URLs, button text and
            // switch keep their defaults.
            info.setMoneyAmount("0.00");
        }

        //借款
        final JSONObject borrowData = data.optJSONObject("borrow");
        if (null != borrowData) {
            // Same rule as the money switch: only an onOff of 1 turns borrowing on.
            info.setBorrowOnOff(borrowData.optInt("onOff", 0) == 1);
            info.setBorrowJumpUrl(borrowData.optString("jumpUrl"));
            info.setBorrowBtnText(borrowData.optString("btnText"));
        }

        // Never null for a non-null input, even an empty object.
        return info;
    }
}

/*
 * Holds a recharge screen's data: purchasable coin SKUs, payment types, a prop card, the current
 * balance, a notice and discounts. Only the discounts and notice getters replace null.
 */
package tv.yixia.bbgame.model;

import java.util.ArrayList;
import java.util.List;

public class ReChargeData {


    public List<CoinData> skus;

    public List<String> pay_types;

    // 奖品卡/道具卡
    public PropData prop;

    public int balance;

    public String notice;

    public List<DiscountData> discounts;

    public int getBalance() {
        return balance;
    }

    /**
     * The first time the field is null, an empty list is created and stored, so the caller always
     * gets a non-null list and items added to it stay on this object.
     */
    public List<DiscountData> getDiscounts() {
        if (discounts == null) {
            discounts = new ArrayList<DiscountData>();
        }
        return discounts;
    }

    /**
     * Returns "" instead of null so the text can be used directly; the stored field itself stays
     * null.
     */
    public String getNotice() {
        return notice == null ? "" : notice;
    }

    public List<String> getPay_types() {
        return pay_types;
    }

    public PropData getProp() {
        return prop;
    }

    public List<CoinData> getSkus() {
        return skus;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setDiscounts(List<DiscountData> discounts) {
        this.discounts = discounts;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPay_types(List<String> pay_types) {
        this.pay_types = pay_types;
    }

    public void setProp(PropData prop) {
        this.prop = prop;
    }

    public void setSkus(List<CoinData> skus) {
        this.skus = skus;
    }
}

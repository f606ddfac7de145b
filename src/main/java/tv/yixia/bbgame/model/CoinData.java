/*
 * Carries one recharge option as plain fields with getters. Prices and coin amounts are kept as
 * strings, so any arithmetic on them needs the caller to parse them first.
 */
package tv.yixia.bbgame.model;

/**
 * A recharge option (sku): the coins it buys and its prices, with the discounted price of each pay type.
 */
public class CoinData {

    public int id;
    public int count;
    public String price;
    public String coins;
    /**
     * A single pay type string, while the four discounted prices beside it each belong to one pay
     * type.
     */
    public String pay_type;
    public String coins_discounts_price;
    public String money_discounts_price;
    public String wechat_discounts_price;
    public String alipay_discounts_price;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getCoins() {
        return coins;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getCoins_discounts_price() {
        return coins_discounts_price;
    }

    public String getMoney_discounts_price() {
        return money_discounts_price;
    }

    public String getWechat_discounts_price() {
        return wechat_discounts_price;
    }

    public String getAlipay_discounts_price() {
        return alipay_discounts_price;
    }
}

package tv.yixia.bbgame.model;

/**
 * A discount of one pay type on the recharge page (discounts: tenths, 8 = 20% off).
 */
public class DiscountData {

    public String pay_type;
    public int discounts;

    public String getPay_type() {
        return pay_type;
    }

    public int getDiscounts() {
        return discounts;
    }
}

package tv.yixia.bbgame.model;

/**
 * A line of the user's coin and payment log: when, what for, its category and amount.
 */
public class PayRecord {

    public String pay_time;
    public String body;
    public String category;
    public String amount;

    public String getPay_time() {
        return pay_time;
    }

    public String getBody() {
        return body;
    }

    public String getCategory() {
        return category;
    }

    public String getAmount() {
        return amount;
    }
}

package tv.yixia.bbgame.model;

/**
 * A way to pay for a game item (its type: alipay, wechat, money, game_coin, gold_coin) and the total price it charges.
 */
public class GamePayModel {

    public String type;
    public String name;
    public String icon;
    public String total_price;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTotalPrice() {
        return total_price;
    }
}

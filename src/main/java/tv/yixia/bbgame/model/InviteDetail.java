package tv.yixia.bbgame.model;

/**
 * Holds the details shown for an invite: title, user, description, balance, the gift, the price
 * and an action string.
 */
public class InviteDetail {
    //标题
    public String title;
    //用户
    public UserData user;
    //描述
    public String brief;
    //余额
    public int balance;
    //赠送
    public String prize;
    //价格
    public int price;
    //动作
    public String action;

    public String getAction() {
        return action;
    }

    public int getBalance() {
        return balance;
    }

    public String getBrief() {
        return brief;
    }

    public int getPrice() {
        return price;
    }

    public String getPrize() {
        return prize;
    }

    public String getTitle() {
        return title;
    }

    public UserData getUser() {
        return user;
    }

    /**
     * Only the user must be present. Title, price, balance and the other fields may be null or
     * zero.
     */
    public boolean isValid(){
        return user!=null;
    }
}

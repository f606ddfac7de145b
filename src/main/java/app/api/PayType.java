/*
 * Payment type strings for WeChat Pay, Alipay, in-app coins and cash payment.
 */
package app.api;

public interface PayType {
    /**
     * 微信支付
     */
    String PAY_WECHAT = "wechat";
    /**
     * 支付宝支付
     */
    String PAY_ALIPAY = "alipay";
    /**
     * 金币支付
     */
    String PAY_COINS = "coins";
    /**
     * 现金支付
     */
    String PAY_MONEY = "money";
}

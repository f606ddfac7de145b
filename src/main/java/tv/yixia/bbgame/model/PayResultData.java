/*
 * Holds a payment result: the out and trade numbers, a finished flag, the pay type, an Alipay
 * string and a WeChatData object. Each field has a getter and a setter. Only getTrade_no turns
 * null into "".
 */
package tv.yixia.bbgame.model;

public class PayResultData {
    public String out_trade_no;
    public String trade_no;
    public boolean is_finished;
    public String pay_type;
    public String alipay;
    public WeChatData wechat;

    public String getAlipay() {
        return alipay;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    /**
     * Returns "" for a missing trade number. out_trade_no, pay_type, alipay and wechat can still
     * come back null.
     */
    public String getTrade_no() {
        return trade_no==null?"":trade_no;
    }

    public WeChatData getWechat() {
        return wechat;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setWechat(WeChatData wechat) {
        this.wechat = wechat;
    }
}

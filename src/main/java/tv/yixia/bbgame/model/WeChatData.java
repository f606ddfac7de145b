package tv.yixia.bbgame.model;

/**
 * The WeChat pay parameters the backend signs for an order (appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign); the pay screens add the order's out_trade_no.
 */
public class WeChatData {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String out_trade_no;
    @com.google.gson.annotations.SerializedName("package")
    public String packageValue;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}

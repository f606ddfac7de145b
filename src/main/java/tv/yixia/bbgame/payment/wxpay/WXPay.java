package tv.yixia.bbgame.payment.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tv.yixia.bbgame.model.WeChatData;

/**
 * WeChat pay for the game screens: sends the backend's signed order to the WeChat client. One
 * instance per app id.
 */
public class WXPay {

    public static WXPay instance;

    public final IWXAPI api;
    public final String appId;

    public WXPay(Context context, String appId) {
        this.appId = appId;
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        this.api.registerApp(appId);
    }

    public static synchronized WXPay getInstance(Context context, String appId) {
        if (instance == null || (appId != null && !appId.equals(instance.appId))) {
            instance = new WXPay(context, appId);
        }
        return instance;
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Sends the order to WeChat; false when the request could not be sent.
     */
    public boolean startPayTask(WeChatData data) {
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        req.extData = data.getOut_trade_no();
        return api.sendReq(req);
    }
}

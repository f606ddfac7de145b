package com.yixia.videoeditor.user.login.core;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yixia.share.WxApiHolder;
import com.yixia.share.WxConstants;

/**
 * The third-party sign-in SDKs the login screen offers: QQ (Tencent) and WeChat, registered with the
 * app's ids once per process.
 */
public class ThirdPartyManager {

    /** The app id QQ gave the app; this build has none registered. */
    public static final String QQ_APP_ID = "";

    private static ThirdPartyManager instance;

    private Tencent tencent;

    public static synchronized ThirdPartyManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartyManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
        }
        if (WxApiHolder.api == null) {
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WxConstants.APP_ID);
            api.registerApp(WxConstants.APP_ID);
            WxApiHolder.api = api;
        }
    }

    public Tencent getTencent() {
        return tencent;
    }

    public IWXAPI getWxApi() {
        return WxApiHolder.api;
    }
}

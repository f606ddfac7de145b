package com.yixia.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The one WeChat API object of the app, made by the first screen that talks to WeChat.
 */
public class WxApiHolder {

    public static IWXAPI api;
}

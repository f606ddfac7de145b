// Stand-in for the Pangle (ByteDance) ad SDK (com.pangle.cn:ads-sdk is not served): the manager the app makes
// ad loaders from.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /** Version name of this stand-in. */
    public static final String SDK_VERSION = "0.0.0-standin";

    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, config);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}

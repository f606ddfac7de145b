// Stand-in for the Pangle (ByteDance) ad SDK (com.pangle.cn:ads-sdk is not served): SDK entry. init keeps the
// config and makes the manager; getAdManager is null before init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        if (adManager == null) {
            adManager = new TTAdManager(config);
        }
        return adManager;
    }

    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}

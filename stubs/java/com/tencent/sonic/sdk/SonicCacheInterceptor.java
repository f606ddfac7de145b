// Stand-in for the app's VasSonic fork's SonicCacheInterceptor (com.tencent.sonic:sdk, not served): a chain of
// sources of a page's cached html; the fork adds onCacheUpdate, told the data to store after a load.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public SonicCacheInterceptor next() {
        return next;
    }

    public abstract String getCacheData(SonicSession session);

    public abstract void onCacheUpdate(String cacheData);
}

// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner). The Weibo open API cannot be reached from here:
// every request ends in onWeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo open API not reachable: " + url));
        }
    }
}

// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.net.openapi.ShareWeiboApi). Posting to Weibo is not possible from here:
// an upload ends in onWeiboException.
package com.sina.weibo.sdk.net.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class ShareWeiboApi {
    public final String appKey;
    public final String token;

    public ShareWeiboApi(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    public static ShareWeiboApi create(Context context, String appKey, String token) {
        return new ShareWeiboApi(appKey, token);
    }

    public void upload(String text, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo open API not reachable"));
        }
    }
}

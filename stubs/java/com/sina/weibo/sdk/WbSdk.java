// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.WbSdk): keeps the app's AuthInfo; Weibo counts as installed when its app is.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void checkInit() {
        if (authInfo == null) {
            throw new RuntimeException("please install the Weibo SDK first");
        }
    }
}

// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). There is no Xiaomi push
// service here: registration never yields a token, the other calls only note what was asked.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String registeredAppId;
    public static String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void unregisterPush(Context context) {
        registeredAppId = null;
    }

    public static void reportMessageClicked(Context context, String messageId) {
    }

    public static void clearNotification(Context context, int notifyId) {
    }

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }
}

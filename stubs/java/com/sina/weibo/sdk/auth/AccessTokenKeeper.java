// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.AccessTokenKeeper): keeps the token in the app's preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

    public static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // This stub stores only uid, token and expiry; the SDK's keeper also keeps a refresh token
        // under refresh_token.
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_in", token.expiresTime);
        editor.apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token.uid = prefs.getString("uid", "");
        token.token = prefs.getString("access_token", "");
        token.expiresTime = prefs.getLong("expires_in", 0L);
        return token;
    }
}

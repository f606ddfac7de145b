package com.yixia.videoeditor.user.login.core;

import android.content.Context;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * The Weibo authorization under way (weiboHelper), kept so that the screen's onActivityResult can hand
 * Weibo's answer to it.
 */
public class ShareLoginHelper {

    private static ShareLoginHelper instance;

    public SsoHandler weiboHelper;

    public static synchronized ShareLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareLoginHelper();
        }
        return instance;
    }
}

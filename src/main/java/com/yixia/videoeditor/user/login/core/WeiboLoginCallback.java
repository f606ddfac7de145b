package com.yixia.videoeditor.user.login.core;

/**
 * A Weibo login's result: always a third-party login.
 */
public abstract class WeiboLoginCallback extends LoginCallback {

    public WeiboLoginCallback() {
        setThirdParty(true);
    }
}

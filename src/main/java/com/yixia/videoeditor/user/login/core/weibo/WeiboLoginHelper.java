/*
 * login creates a fresh SsoHandler and starts authorization. On a grant, the uid and token go to
 * the server's third-party login with the caller's callback, so both server outcomes land there. A
 * cancel becomes an ApiException with -111, and a Weibo failure one with status 0 and Weibo's
 * message. The screen must pass onActivityResult to getSsoHandler(), which returns the handler of
 * the last login.
 */
package com.yixia.videoeditor.user.login.core.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.user.POUser;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.qq.QQLoginHelper;

/**
 * Weibo sign-in: Weibo's single sign-on grant (uid and token) goes to the account server, which answers
 * with the user. The grant's result returns through the screen's onActivityResult (getSsoHandler).
 */
public class WeiboLoginHelper {

    private final LoginApi loginApi;
    private final Activity activity;
    /**
     * The handler of the last login; each login replaces it.
     */
    private SsoHandler ssoHandler;

    public WeiboLoginHelper(LoginApi loginApi, Activity activity) {
        this.loginApi = loginApi;
        this.activity = activity;
    }

    /** type 0: sign in with the Weibo account. */
    public void login(int type, final ApiCallback<POUser> callback) {
        // A new handler per call ties the result to this call's listener and callback.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                loginApi.thirdLogin("weibo", token.uid, token.token).enqueue(callback);
            }

            @Override
            public void cancel() {
                // Uses the cancel status of the QQ helper, so a cancel looks the same to the
                // screen for every provider.
                callback.onFailed(new ApiException(QQLoginHelper.STATUS_CANCELLED, ""));
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                // Status 0 with Weibo's error text as the message.
                callback.onFailed(new ApiException(0, message.getErrorMessage()));
            }
        });
    }

    public SsoHandler getSsoHandler() {
        // Before any login it creates a handler so callers never get null; a handler made here has
        // started no authorization.
        if (ssoHandler == null) {
            ssoHandler = new SsoHandler(activity);
        }
        return ssoHandler;
    }
}

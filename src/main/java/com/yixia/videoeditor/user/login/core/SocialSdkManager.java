/*
 * Runs one Weibo login at a time for the LoginView set last. login opens an SsoHandler, parks it
 * in ShareLoginHelper so the activity result can reach it, then sends Weibo's token to the account
 * server through a LoginCallback. setLoginView has to come before login, since login uses the view
 * at once. Every ending (server success, server failure, Weibo cancel, Weibo failure) cancels the
 * progress shown at the start before reporting with the same type.
 */
package com.yixia.videoeditor.user.login.core;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.net.client.ServiceProviders;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.user.POUser;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * Weibo sign-in for a LoginView: Weibo's authorization (ShareLoginHelper keeps it for the screen's
 * onActivityResult), then the grant goes to the account server; the view hears the progress, the
 * message of a failure and the outcome with the login's type (0 from a share, 1 to bind Weibo).
 */
public class SocialSdkManager {

    /**
     * One manager per process; each getInstance call returns the same object, so a view set here
     * is shared by every caller.
     */
    private static SocialSdkManager instance;

    /**
     * The view the next login reports to; setLoginView replaces it for later logins.
     */
    private LoginView loginView;

    public static synchronized SocialSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocialSdkManager();
        }
        return instance;
    }

    public void setLoginView(LoginView loginView) {
        this.loginView = loginView;
    }

    public void login(Activity activity, final int type) {
        // Captured at call time, so a setLoginView during a running login does not redirect this
        // login's callbacks; they keep going to this view.
        final LoginView view = loginView;
        SsoHandler handler = new SsoHandler(activity);
        // Stored so the screen's onActivityResult can pass Weibo's answer to this handler; a new
        // login replaces the handler of an earlier one.
        ShareLoginHelper.getInstance(activity).weiboHelper = handler;
        view.showLoginProgress();
        handler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // The uid and token go to the server's third-party login under the provider
                // "weibo"; the server answers with the user.
                ServiceProviders.get().create(LoginApi.class).thirdLogin("weibo", token.uid, token.token)
                        .enqueue(new LoginCallback() {
                            @Override
                            public void onComplete(POUser user) throws Exception {
                                // onLoginSuccess saves the user as signed in through UserSession
                                // before the view hears the result, so a view that reads
                                // UserManager already sees the new user.
                                onLoginSuccess(user);
                                view.cancelLoginProgress();
                                view.onLoginResult(type, user);
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                super.onFailed(e);
                                view.cancelLoginProgress();
                                // Only an ApiException carries a server message to show; any other
                                // error ends the login without a toast.
                                if (e instanceof ApiException) {
                                    view.showToast(((ApiException) e).getMsg());
                                }
                                view.onLoginFailed(type);
                            }
                        });
            }

            @Override
            public void cancel() {
                // A cancelled authorization shows no message, only the failure with its type.
                view.cancelLoginProgress();
                view.onLoginFailed(type);
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                view.cancelLoginProgress();
                // Weibo's own error text is shown before the failure is reported.
                view.showToast(message.getErrorMessage());
                view.onLoginFailed(type);
            }
        });
    }
}

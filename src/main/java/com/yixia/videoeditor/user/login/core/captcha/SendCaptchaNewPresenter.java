/*
 * sendCaptcha sends only the phone from the info to the login-captcha endpoint. It hands the
 * response to the callback fixed at construction, so every send on one presenter reports to the
 * same callback.
 */
package com.yixia.videoeditor.user.login.core.captcha;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * Texts a login captcha to the phone; the screen's callback hears whether it went out.
 */
public class SendCaptchaNewPresenter {

    private final LoginApi loginApi;
    private final Context context;
    private final ApiCallback<String> callback;

    public SendCaptchaNewPresenter(LoginApi loginApi, Context context, ApiCallback<String> callback) {
        this.loginApi = loginApi;
        this.context = context;
        this.callback = callback;
    }

    public void sendCaptcha(SendCaptchaNewInfo info) {
        // Any other fields of info are not sent.
        loginApi.sendLoginCaptcha(info.getPhone()).enqueue(callback);
    }
}

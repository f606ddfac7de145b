package com.yixia.videoeditor.user.login.core.captcha;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * Texts a captcha for a purpose other than logging in (its type), with the human check's ticket.
 */
public class SendCaptchaPresenter {

    private final LoginApi loginApi;
    private final Context context;
    private final ApiCallback<String> callback;

    public SendCaptchaPresenter(LoginApi loginApi, Context context, ApiCallback<String> callback) {
        this.loginApi = loginApi;
        this.context = context;
        this.callback = callback;
    }

    public void sendCaptcha(SendCaptchaInfo info) {
        loginApi.sendCaptcha(info.getPhone(), info.getReqid(), info.getType()).enqueue(callback);
    }
}

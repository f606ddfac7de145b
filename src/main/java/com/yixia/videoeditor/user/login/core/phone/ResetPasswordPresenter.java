package com.yixia.videoeditor.user.login.core.phone;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * Sets a new password for a phone with the captcha texted to it; the server answers with the user,
 * signed in.
 */
public class ResetPasswordPresenter {

    private final LoginApi loginApi;
    private final Context context;
    private final ApiCallback<POUser> callback;

    public ResetPasswordPresenter(LoginApi loginApi, Context context, ApiCallback<POUser> callback) {
        this.loginApi = loginApi;
        this.context = context;
        this.callback = callback;
    }

    public void resetPassword(PhoneInfoInput input) {
        loginApi.resetPassword(input.getPhone(), input.getCaptcha(), input.getPassWord()).enqueue(callback);
    }
}

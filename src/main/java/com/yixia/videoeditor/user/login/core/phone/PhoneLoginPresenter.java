/*
 * login sends the input's phone and captcha to loginByPhone, and the server's user goes to the
 * callback passed with that call. A presenter can therefore serve attempts that each have their
 * own handler.
 */
package com.yixia.videoeditor.user.login.core.phone;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * Logs in with a phone and the captcha texted to it.
 */
public class PhoneLoginPresenter {

    private final LoginApi loginApi;
    private final Context context;

    public PhoneLoginPresenter(LoginApi loginApi, Context context) {
        this.loginApi = loginApi;
        this.context = context;
    }

    public void login(PhoneInfoInput input, ApiCallback<POUser> callback) {
        loginApi.loginByPhone(input.getPhone(), input.getCaptcha()).enqueue(callback);
    }
}

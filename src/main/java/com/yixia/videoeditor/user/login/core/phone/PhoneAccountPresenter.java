package com.yixia.videoeditor.user.login.core.phone;

import android.content.Context;

import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * The phone account of the login screen, on the account server's API.
 */
public class PhoneAccountPresenter {

    private final LoginApi loginApi;
    private final Context context;

    public PhoneAccountPresenter(LoginApi loginApi, Context context) {
        this.loginApi = loginApi;
        this.context = context;
    }
}

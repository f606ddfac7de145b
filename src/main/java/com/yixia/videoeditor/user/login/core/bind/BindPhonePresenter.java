package com.yixia.videoeditor.user.login.core.bind;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.videoeditor.user.login.api.LoginApi;

/**
 * Binds a phone (with the captcha texted to it) to the signed-in account; keeps what was bound last
 * (or what the screen started with) as the bind info.
 */
public class BindPhonePresenter {

    private final LoginApi loginApi;
    private final Context context;
    private final ApiCallback<String> callback;
    private BindPhoneInputInfo bindInfo;

    public BindPhonePresenter(LoginApi loginApi, Context context, ApiCallback<String> callback) {
        this.loginApi = loginApi;
        this.context = context;
        this.callback = callback;
    }

    public void bindPhone(BindPhoneInputInfo info) {
        bindInfo = info;
        loginApi.bindPhone(info.getPhone(), info.getCaptcha()).enqueue(callback);
    }

    public void setBindInfo(BindPhoneInputInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public BindPhoneInputInfo getBindInfo() {
        return bindInfo;
    }
}

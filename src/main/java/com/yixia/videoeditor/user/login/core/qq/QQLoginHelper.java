package com.yixia.videoeditor.user.login.core.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.user.POUser;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.ThirdPartyManager;

import org.json.JSONObject;

/**
 * QQ sign-in: QQ's grant (openid and access token) goes to the account server, which answers with the
 * user. A cancelled grant ends with status -111, a failed one with QQ's message.
 */
public class QQLoginHelper {

    /** The status of a third-party login the user cancelled. */
    public static final int STATUS_CANCELLED = -111;

    private final LoginApi loginApi;
    private final Activity activity;
    private ApiCallback<POUser> callback;

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject grant = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            loginApi.thirdLogin("qq", grant.optString("openid"), grant.optString("access_token")).enqueue(callback);
        }

        @Override
        public void onError(UiError error) {
            callback.onFailed(new ApiException(error.errorCode, error.errorMessage));
        }

        @Override
        public void onCancel() {
            callback.onFailed(new ApiException(STATUS_CANCELLED, ""));
        }
    };

    public QQLoginHelper(LoginApi loginApi, Activity activity) {
        this.loginApi = loginApi;
        this.activity = activity;
    }

    public void login(ApiCallback<POUser> callback) {
        this.callback = callback;
        Tencent tencent = ThirdPartyManager.getInstance(activity).getTencent();
        tencent.login(activity, "all", uiListener);
    }

    public IUiListener getUiListener() {
        return uiListener;
    }
}

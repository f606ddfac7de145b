/*
 * Turns WeChat's grant into a server login in two steps. login stores the callback and sends the
 * grant request, and WeChat answers outside that call. The screen must register getReceiver() with
 * getIntentFilter() before the answer arrives. The receiver then either sends the code to the
 * server or reports a cancel through the stored callback.
 */
package com.yixia.videoeditor.user.login.core.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.user.POUser;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.ThirdPartyManager;
import com.yixia.videoeditor.user.login.core.qq.QQLoginHelper;

/**
 * WeChat sign-in: asks WeChat for a grant; WeChat's answer comes back through WxCallBackActivity's
 * broadcast (the receiver the screen registers), and its code goes to the account server, which answers
 * with the user. Without WeChat on the device the login fails at once.
 */
public class WechatLoginHelper {

    /**
     * The action of the broadcast that carries WeChat's answer; getIntentFilter matches only this
     * action.
     */
    public static final String ACTION_LOGIN = "com.yixia.videoeditor.broadcast.activity.login.weixin";

    private final LoginApi loginApi;
    private final Context context;
    /**
     * Set by login. Before any login it is null, and the receiver ignores broadcasts.
     */
    private ApiCallback<POUser> callback;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback == null) {
                return;
            }
            // A missing status extra reads as -1, so only an explicit 1 counts as a grant.
            if (intent.getIntExtra("status", -1) == 1) {
                // The openid slot is left empty and the code travels in the token slot; the
                // server's answer goes straight to the stored callback.
                loginApi.thirdLogin("wechat", "", intent.getStringExtra("code")).enqueue(callback);
            } else {
                // Any status other than 1 is reported as a cancel with -111, the same status the
                // QQ and Weibo helpers use, so the screen handles all three alike.
                callback.onFailed(new ApiException(QQLoginHelper.STATUS_CANCELLED, ""));
            }
        }
    };

    public WechatLoginHelper(LoginApi loginApi, Context context) {
        this.loginApi = loginApi;
        this.context = context;
    }

    public void login(ApiCallback<POUser> callback) {
        this.callback = callback;
        IWXAPI api = ThirdPartyManager.getInstance(context).getWxApi();
        // The api is null when ThirdPartyManager.init has not run. In that case, or without WeChat
        // installed, the callback fails with status 0 and no request is sent.
        if (api == null || !api.isWXAppInstalled()) {
            callback.onFailed(new ApiException(0, "你还没有安装微信"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for the user's info. WeChat returns state "login" with its answer.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public IntentFilter getIntentFilter() {
        // A new filter is built on each call.
        return new IntentFilter(ACTION_LOGIN);
    }
}

/*
 * Implements the account calls as JSON POST requests built with NetGo and queued to the caller's
 * callback under the given tag. The code request sends the phone, and the reset request sends
 * phone and code. A reply succeeds only when its code is "0". Its message comes from msg or, when
 * that is empty, from data.msg.
 */
package account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api2.WebUrls;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;

public class NetAccountApi implements AccountApi {

    @Override
    public void sendVerifyCode(String phone, String tag, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        // Retries once and sets read, write and connect timeouts of 10; the reset request below
        // sets none of these and keeps the builder's defaults.
        NetGo.<String>post(WebUrls.TaskApiPaths.getCaptcha)
                .requestType(200)
                .submitType("application/json; charset=utf-8")
                .tag(tag)
                .retryCount(1)
                .readTimeOut(10L)
                .writeTimeOut(10L)
                .connTimeOut(10L)
                .addParams(params)
                .enqueue(callback);
    }

    @Override
    public boolean isSuccess(JSONObject jsonObject) {
        // optString turns a numeric 0 into "0", so that also matches; a missing code reads as
        // empty and fails.
        return "0".equals(jsonObject.optString("code"));
    }

    @Override
    public void resetPassword(String number, String code, String tag, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", number);
        params.put("code", code);

        NetGo.<String>post(WebUrls.TaskApiPaths.bindPhone)
                .requestType(200)
                .submitType("application/json; charset=utf-8")
                .tag(tag)
                .addParams(params)
                .enqueue(callback);
    }

    @Override
    public String extractMessage(JSONObject jsonObject) {
        String message = null;
        try {
            message = jsonObject.optString("msg");
            if (TextUtils.isEmpty(message)) {
                // For example, {"msg":"","data":{"msg":"bad"}} yields "bad".
                message = jsonObject.optJSONObject("data").optString("msg");
            }
        } catch (Exception e) {
            // a missing "data" object leaves the message as it is
        }
        return message;
    }

}

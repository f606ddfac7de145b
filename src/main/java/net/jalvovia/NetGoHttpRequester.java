/*
 * Sends POST requests through NetGo. The instance post wraps a ResponseCallback in a
 * StringCallback and hands off to the static post. The static post checks the url, merges the
 * caller's parameters with open_id, picks timeouts by url and enqueues the request under the given
 * tag. cancel uses the same tag and the same request type value 6.
 */
package net.jalvovia;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.api.ApiUrls;

import game.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

public class NetGoHttpRequester implements HttpRequester {

    @Override
    public void post(String tag, String url, Map<String, String> params, final ResponseCallback callback) {
        // A null callback is tolerated: both branches check it, and the result is then discarded.
        post(tag, url, params, new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                if (callback != null)
                    callback.onFailure(e);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (callback != null)
                    callback.onSuccess(response.getBody());
            }
        });
    }

    public static void post(String tag, String url, Map<String, String> params, StringCallback callback) {
        // An empty or null url fails fast with IllegalArgumentException on the caller's thread,
        // before anything is enqueued.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty!!!");
        }
        Map<String, String> commonParams = withCommonParams(params);
        // 这三个接口的超时时间设置为20，其余为0
        int SUP_TIMEOUT_TIMES = TextUtils.equals(url, ApiUrls.getMatchQueryUrl())
                || TextUtils.equals(url, ApiUrls.getGameResultUrl())
                || TextUtils.equals(url, ApiUrls.getQueryContinueUrl()) ? 20 : 0;
        // Example: the match query URL gets 20 for the connect, read and write timeouts, and any
        // other URL gets 0 for all three.
        long CONNECT_TIMEOUT = SUP_TIMEOUT_TIMES;
        long READ_TIMEOUT = SUP_TIMEOUT_TIMES;
        long WRITE_TIMEOUT = SUP_TIMEOUT_TIMES;
        PostRequest postRequest = NetGo.<PostRequest>post(url)
                .requestType(6)
                .connTimeOut(CONNECT_TIMEOUT)
                .readTimeOut(READ_TIMEOUT)
                .writeTimeOut(WRITE_TIMEOUT)
                .addParams(commonParams)
                .tag(tag);
        postRequest.enqueue(callback);
    }


    @Override
    public void cancel(@Nullable String tag) {
        // A null or empty tag cancels nothing.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        NetGo.cancel(tag, 6);
    }

    /**
     * map中添加公共参数
     */
    public static Map<String, String> withCommonParams(Map<String, String> params) {
        Map<String, String> commonParams = new HashMap<>();
        // The caller's map is copied, not modified, and a null map just yields the common
        // parameters. open_id is added only when user data exists, and it then overrides any
        // caller-supplied value.
        if (params != null) {
            commonParams.putAll(params);
        }
        if (UserInfoManager.getInstance().getUserData() != null) {
            commonParams.put("open_id", UserInfoManager.getInstance().getOpenId());
        }
        return commonParams;
    }

}

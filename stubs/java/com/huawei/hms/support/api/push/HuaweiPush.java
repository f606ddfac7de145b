// Stand-in for the Huawei HMS 2.x SDK (com.huawei.hms.support.api.push.HuaweiPush). The push API
// hands out no token: a token request answers with an empty TokenResult.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;

public class HuaweiPush {

    public static final Object PUSH_API = new Object();

    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PendingTokenResult {
        public void setResultCallback(ResultCallback<TokenResult> callback) {
            if (callback != null) {
                callback.onResult(new TokenResult());
            }
        }
    }

    public static class PushApi {
        public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        public PendingTokenResult getToken(HuaweiApiClient client) {
            return new PendingTokenResult();
        }
    }
}

// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app, not served): no Alipay client or server
// can be reached here, so every authorisation answers the SDK's failure status; nothing is authorised.
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    /** the SDK's status for a failed authorisation */
    public static final String STATUS_FAILED = "4000";

    public final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The SDK's result text "resultStatus={..};memo={..};result={..}" for authInfo: always the failure
     * status, as no Alipay client is installed.
     */
    public String auth(String authInfo, boolean isShowLoading) {
        String memo = authInfo == null || authInfo.isEmpty() ? "参数错误" : "支付宝未安装";
        return "resultStatus={" + STATUS_FAILED + "};memo={" + memo + "};result={}";
    }
}

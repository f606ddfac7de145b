// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served): billing stand-in. No Alipay
// client or server can be reached here, so every payment answers unpaid (the SDK's failure status);
// nothing is ever paid through it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** the SDK's status for a failed payment */
    public static final String STATUS_FAILED = "4000";

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The SDK's result text "resultStatus={..};memo={..};result={..}" for orderInfo: always the failure
     * status, as no Alipay client is installed.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String memo = orderInfo == null || orderInfo.isEmpty() ? "参数错误" : "支付宝未安装";
        return "resultStatus={" + STATUS_FAILED + "};memo={" + memo + "};result={}";
    }
}

/*
 * Runs a recharge flow. setPayType picks the product type and report info, requestPayConfig loads
 * the purchase options, confirmPay creates an order whose PayResultData the view uses to start
 * paying, and buildTaskKey queries an order by id. A successful query is passed to the view as
 * onPaySuccess.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;
import cache.PayView;

import java.util.Map;

import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.ReChargeData;

/**
 * 充值请求
 */
public class RechargeTask extends NetPresenter<PayView> {

    public static final String TASK_GET_PAY_CONFIG = "GET_PAY_CONFIG_TASK";
    public static final String TASK_GET_PAY_ORDER = "GET_PAY_ORDER_DATA_TASK";
    public static final String TASK_HANDLE_PAY_CONFIRM = "HANDLE_PAY_CONFIRM_TASK";

    /**
     * setPayType must set this before requestPayConfig or confirmPay, which both send it as
     * "type".
     */
    public String payType;

    public RechargeTask(Context context, PayView v) {
        super(context, v);
    }

    public void requestPayConfig() {
        Map<String, String> pairs = new ArrayMap<>();
        pairs.put("type", payType);
        requestTask(ApiUrls.getPayConfigUrl(), pairs, TASK_GET_PAY_CONFIG);
    }

    public void buildTaskKey(String orderId) {
        Map<String, String> query = new ArrayMap<>();
        query.put("out_trade_no", orderId);
        requestTask(ApiUrls.getPayQueryUrl(), query, TASK_GET_PAY_ORDER);
    }

    public void setPayType(String payType) {
        this.payType = payType;
        // Only "game-coins" selects the first report id. Any other value, including null, selects
        // the second.
        if (TextUtils.equals(payType, "game-coins")) {
            setReportInfo("0", "0", "105");
        } else {
            setReportInfo("0", "0", "106");
        }
    }

    /**
     * The payType parameter shadows the field: the field is sent as "type" and the argument as
     * "pay_type".
     */
    public void confirmPay(int pid, String payType) {
        Map<String, String> pairs = new ArrayMap<>();
        pairs.put("type", this.payType);
        pairs.put("sku_id", String.valueOf(pid));
        pairs.put("pay_type", payType);
        requestTask(ApiUrls.getPayConfirmUrl(), pairs, TASK_HANDLE_PAY_CONFIRM);
    }

    @Override
    public void onResult(String taskKey, ApiResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskKey, TASK_GET_PAY_CONFIG)) {
                ReChargeData data = GsonUtils2.fromJson4(result.getData(), ReChargeData.class);
                view.showRecharge(data);
            } else if (TextUtils.equals(taskKey, TASK_HANDLE_PAY_CONFIRM)) {
                PayResultData data = GsonUtils2.fromJson4(result.getData(), PayResultData.class);
                view.startPay(data);
            } else if (TextUtils.equals(taskKey, TASK_GET_PAY_ORDER)) {
                // Success on the order query counts as payment success; its data is not read.
                view.onPaySuccess();
            }
        } else {
            // Code E30010 only dismisses the waiting state, with no toast and no onError. Every
            // other failure calls onError with null and shows the server message. Both cases are
            // reported.
            if (TextUtils.equals(result.getCode(), "E30010")) {
                view.dismissWaiting();
            } else {
                view.onError(taskKey, null);
                ToastUtils.showText(context, result.getMsg());
            }
            reportResult(taskKey, result.getCode());
        }
    }
}

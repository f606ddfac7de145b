/*
 * Runs a payment flow against a gateway. parseOrder must run first: it fills the app key, app id,
 * amount and pass-through business data from an order JSON, and later requests read those fields.
 * requestPayType lists payment types, buildTaskKey creates a trade for a chosen type, and
 * queryPayStatus checks a trade by number. On failure, a failed status query becomes a payment
 * failure, while other failures call onError and show the server message.
 */
package app.game.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import view.PayView;

import tv.yixia.bbgame.model.GamePayModel;
import tv.yixia.bbgame.model.GamePayStatus;
import tv.yixia.bbgame.model.PayResultData;

public class PayPresenter extends NetPresenter<PayView> {

    public static final String PAY_TYPE_TASK = "GET_PAY_TYPE_TASK";
    public static final String PAY_QUERY_TASK = "GET_PAY_QUERY_TASK";
    public static final String PAY_TRADE_TASK = "HANDLE_PAY_TRADE_TASK";

    /**
     * Divided by 100 in getAmountYuan; for example, 1999 gives 19.99.
     */
    public double amount;
    public String appKey;
    public String appId;
    //透传数据
    public String businessData;

    /**
     * Starts as two empty strings and is replaced only when parseOrder gets past the JSON parse.
     */
    public Pair<String, String> appPair = new Pair<>("", "");

    public PayPresenter(Context context, PayView payView) {

        super(context, payView);
    }

    public Pair<String, String> getPayPair() {

        return appPair;
    }

    /**
     * 返回支付金额，人民币：元
     */
    public double getAmountYuan() {

        return amount / 100;
    }

    public void requestPayType() {

        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("name", appKey);
        // The double is sent in its string form, so 600 is sent as "600.0".
        paramMap.put("amount", amount + "");
        requestTask(ApiUrls.getGatewayPayTypesUrl(), paramMap, PAY_TYPE_TASK);
    }

    public void queryPayStatus(String tradeNo) {

        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("trade_no", tradeNo);
        requestTask(ApiUrls.getGatewayQueryUrl(), paramMap, PAY_QUERY_TASK);
    }

    public void parseOrder(String order) {

        try {

            JSONObject jsonObject = new JSONObject(order);
            appId = jsonObject.optString("app_id");
            appKey = jsonObject.optString("app_key");
            // org.json returns NaN here when total_amount is missing or not numeric.
            amount = jsonObject.optDouble("total_amount");
            businessData = jsonObject.optString("business_data");

            appPair = Pair.create(appKey, appId);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        //刷新事件上報的參數信息(appKey)
        setReportInfo(appKey, "0", "204");
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(taskKey, PAY_TYPE_TASK)) {

                // If the data is not JSON, onPayTypesLoaded is never called and the view gets no
                // error either.
                JSONObject resultJson = null;
                try {

                    resultJson = new JSONObject(result.getData());
                    List<GamePayModel> payTypes =
                            GsonUtils2.parseList(resultJson.optString("pay_types"),
                                    GamePayModel.class);

                    view.onPayTypesLoaded(payTypes, resultJson.optString("desc"));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (TextUtils.equals(taskKey, PAY_TRADE_TASK)) {

                PayResultData payResultData = GsonUtils2.fromJson4(result.getData(),
                        PayResultData.class);
                view.onPayOrderCreated(payResultData);
            } else if (TextUtils.equals(taskKey, PAY_QUERY_TASK)) {

                GamePayStatus payStatus = GsonUtils2.fromJson4(result.getData(), GamePayStatus.class);
                // Any successful query response is passed on as success; the status object itself
                // is not inspected here.
                view.onPaySuccess(payStatus);
            }
        } else {

            if (TextUtils.equals(taskKey, PAY_QUERY_TASK)) {

                view.onPayFailed(result.getMsg());
            } else {

                view.onError(taskKey, null);
                ToastUtils.showText(context, result.getMsg());
            }

            // This report carries the message rather than the code used by the other presenters.
            reportResult(taskKey, result.getMsg());
        }
    }

    /**
     * Relies on appKey and businessData set earlier by parseOrder; before that they are null.
     */
    public void buildTaskKey(String payCode) {

        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("name", appKey);
        paramMap.put("pay_type", payCode);
        paramMap.put("business_data", businessData);
        requestTask(ApiUrls.getGatewayTradeUrl(), paramMap, PAY_TRADE_TASK);
    }
}

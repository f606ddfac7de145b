/*
 * Hosts a payment screen: on creation it registers with PayManager, binds views, and has
 * PayPresenter parse the order from the "_data" extra and load payment types. The presenter calls
 * onPayTypesLoaded to fill in the price and options. Picking an option shows a waiting dialog and
 * asks the presenter for an order. onPayOrderCreated then starts an AliPay or WXPay flow, or
 * completes at once for money and coin types. SDK results return through onPayResult. Success and
 * failure both dispatch "userBuyProp" with a JSON result, report statistics, return it in
 * "bb_data" and finish. payFinished decides whether onDestroy dispatches "userPayCancel".
 */
package tv.yixia.bbgame.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.yixia.bbgame.R;

import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;

import app.game.presenter.PayPresenter;
import app.util6.Logger2;
import app.util6.ToastUtils;

import events.filter.FilteredEventManager;

import java.util.List;

import app.download2.NetworkUtils2;

import view.PayView;

import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.GamePayModel;
import tv.yixia.bbgame.model.GamePayStatus;
import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.WeChatData;
import tv.yixia.bbgame.payment.PayManager;
import tv.yixia.bbgame.payment.PayResult;
import tv.yixia.bbgame.payment.alipay.AliPay;
import tv.yixia.bbgame.payment.wxpay.WXPay;
import tv.yixia.bbgame.widget.GamePayContentView;
import com.pelteno.view.Tips;
import tv.yixia.bobo.plugin.foundation.IBbIPCConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayActivity extends BaseActivity implements PayView, PayManager.IPayCallback, Tips.TipCallback, IBbIPCConstant {

    /**
     * Used with showDialog and removeDialog so onCreateDialog builds the waiting ProgressDialog;
     * any other id goes to the superclass.
     */
    public static final int PAY_DIALOG_ID = 0x8001;

    @BindView(R.id.id_tips)
    public Tips mTips;

    @BindView(R.id.id_return_cash_textView)
    public TextView mReturnCashTextView;

    @BindView(R.id.id_pay_price_textView)
    public TextView mPayPriceTextView;

    @BindView(R.id.id_pay_content_view)
    public GamePayContentView mPayView;

    public PayPresenter presenter;
    /**
     * Set by both onPaySuccess and onPayFailed before finishing; while it is false, onDestroy
     * treats the exit as a user cancel.
     */
    public boolean payFinished;
    public String gameData;
    public GamePayModel selectedModel;
    public Pair<String, String> payPair;
    /**
     * Saved from the created order: tradeNo is what queryPayStatus checks after an SDK success,
     * and outTradeNo is echoed in the result JSON, staying null until an order exists.
     */
    public String tradeNo;
    public String outTradeNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for SDK results delivered to onPayResult; onDestroy removes the observer
        // again.
        PayManager.getInstance().addObserver(this);
        setContentView(R.layout.activity_game_pay);

        ButterKnife.bind(this);
        // Tapping outside the window finishes the activity, which onDestroy reports as a cancel
        // unless payFinished is set.
        setFinishOnTouchOutside(true);

        initialize();
    }

    @Override
    public void onDestroy() {
        // Any exit that did not pass through onPaySuccess or onPayFailed, such as back, the exit
        // view or an outside touch, counts as a cancellation.
        if (!payFinished) {
            FilteredEventManager.getInstance().dispatchEvent("userPayCancel");
        }
        PayManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == PAY_DIALOG_ID) {
            // Indeterminate and cancelable; with an empty title only the waiting message shows.
            return ProgressDialog.show(this,
                    "",
                    getString(R.string.string_payment_waiting_message_text),
                    true,
                    true);
        }
        return super.onCreateDialog(id);
    }

    /**
     * The exit view's click is also bound here, so both exits share one path and onDestroy sends
     * the cancel event.
     */
    @OnClick(R.id.id_pay_exit_view)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.requestPayType();
    }

    /* PayView implement */
    @Override
    public void onPayTypesLoaded(List<GamePayModel> list, String text) {
        // An empty or null list shows the plain-text tip and leaves the price and options unset.
        if (list == null || list.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
            return;
        }
        // The price comes from the presenter, not from the list, and the content view receives it
        // too.
        double price = presenter.getAmountYuan();
        mPayPriceTextView.setText(formatPrice(price));
        if (TextUtils.isEmpty(text)) {
            mReturnCashTextView.setVisibility(View.GONE);
        } else {
            mReturnCashTextView.setText(text);
            mReturnCashTextView.setVisibility(View.VISIBLE);
        }
        mPayView.setPayModels(price, list);
        mTips.showTip(Tips.TipType.HideTip);
    }

    @Override
    public void onPayModelSelected(GamePayModel model) {
        this.selectedModel = model;
        // The dialog stays up until onPayOrderCreated, onPayFailed or onError removes it.
        showDialog(PAY_DIALOG_ID);
        presenter.buildTaskKey(model.getType());
    }

    @Override
    public void onPayOrderCreated(PayResultData data) {
        removeDialog(PAY_DIALOG_ID);
        tradeNo = data.getTrade_no();
        outTradeNo = data.getOut_trade_no();
        // Branches on the pay_type string; an unmatched type does nothing further and the screen
        // stays open.
        if (TextUtils.equals(data.getPay_type(), "alipay")) {
            AliPay alipay = new AliPay(this);
            alipay.startPayTask(data.getAlipay());
        } else if (TextUtils.equals(data.getPay_type(), "wechat")) {
            WeChatData weChat = data.getWechat();
            // Without WeChat data only a toast is shown, so the activity stays open with
            // payFinished still false.
            if (weChat == null) {
                ToastUtils.showResText(this,
                        R.string.string_payment_money_not_null_text);
                return;
            }
            // Copies the order's out_trade_no into the WeChat payload before handing it to the
            // SDK.
            weChat.setOut_trade_no(data.getOut_trade_no());
            WXPay wxPay = WXPay.getInstance(this, weChat.getAppid());
            if (wxPay.isAppInstalled()) {
                wxPay.startPayTask(weChat);
            } else {
                ToastUtils.showText(this, "尚未安装微信客户端");
            }
        } else if (TextUtils.equals(data.getPay_type(), "money")) {
            onPaySuccess(null);
        } else if (TextUtils.equals(data.getPay_type(), "game_coin")) {
            onPaySuccess(null);
        } else if (TextUtils.equals(data.getPay_type(), "gold_coin")) {
            onPaySuccess(null);
        }

    }

    /* PayView implement end*/

    /* PayManager.IPayCallback implement */
    @Override
    public void onPayResult(PayResult result) {
        // An SDK success is not final here; the presenter is asked to query the order status by
        // tradeNo.
        if (result.isSuccess()) {
            presenter.queryPayStatus(tradeNo);
        } else if (TextUtils.equals(result.getCode(), "6001")
                || TextUtils.equals(result.getCode(), "-2")) {
            onPayFailed("支付取消");
        } else {
            onPayFailed("支付失败");
        }
    }
    /* PayManager.IPayCallback implement  end*/

    @Override
    public void onPaySuccess(GamePayStatus status) {
        // The success JSON has an empty msg and is_finished true.
        String result = buildResultJson(true, "");
        FilteredEventManager.getInstance().dispatchEvent("userBuyProp", result);
        // "userUpdate" is dispatched only on success.
        FilteredEventManager.getInstance().dispatchEvent("userUpdate");
        ToastUtils.showText(GamePayActivity.this, "支付成功");

        // Must be set before finish so onDestroy skips the cancel event.
        payFinished = true;
        reportPayEvent(true);
        Logger2.warning(tag, "result -> " + result);
        Intent intent = new Intent();
        intent.putExtra("bb_data", result);
        // RESULT_OK is returned for failures as well. The JSON "is_finished" flag carries the
        // actual outcome.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPayFailed(String msg) {
        removeDialog(PAY_DIALOG_ID);
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        ToastUtils.showText(this, "" + msg);
        String result = buildResultJson(false, msg);
        FilteredEventManager.getInstance().dispatchEvent("userBuyProp", result);
        payFinished = true;
        reportPayEvent(false);
        Logger2.warning(tag, "result -> " + result);
        Intent intent = new Intent();
        intent.putExtra("bb_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String tag, Throwable throwable) {
        super.onError(tag, throwable);
        removeDialog(PAY_DIALOG_ID);
        // Only a failed payment-type request switches the tip to a retry state, chosen by network
        // availability; errors from other tasks only dismiss the dialog.
        if (TextUtils.equals(tag, "GET_PAY_TYPE_TASK")) {
            if (NetworkUtils2.isNetworkAvailable(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        }
    }

    private void initialize() {
        // May be null if the caller left out the "_data" extra; it is passed as is to parseOrder.
        gameData = getIntent().getStringExtra("_data");
        mPayView.setmViewTask(this);
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);

        presenter = new PayPresenter(this, this);
        // The order is parsed before types are requested and before the pay pair is read; the
        // pair's first value tags the start report and every pay event.
        presenter.parseOrder(gameData);
        presenter.requestPayType();
        payPair = presenter.getPayPair();

        AppStartEventBuilder builder = new AppStartEventBuilder();
        builder.setPageId("9");
        builder.setObjectId(payPair.first);
        StatReporter.reportStart(builder);
    }

    /**
     * For 6.5 the text is "6.50 元"; the bold style and 20dip size cover only "6.50", indexes 0 to
     * 4, so the unit keeps the view's style.
     */
    private CharSequence formatPrice(double price) {
        String p = String.format("%.2f", price);
        String result = String.format("%s 元", p);
        SpannableString spannableString = new SpannableString(result);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(20, true),
                0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns an empty string if a put fails; a null outTradeNo makes put drop the key, so
     * out_trade_no is then absent.
     */
    private String buildResultJson(boolean success, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("is_finished", success);
            json.put("out_trade_no",outTradeNo);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void reportPayEvent(boolean success) {
        StatEvent event = new StatEvent();
        event.setPageId("9");
        event.setActionId("901");
        event.setObjectId(payPair.first);
        event.setSubObjectId(payPair.second);
        // The result is recorded as "1" or "0"; type and price fall back to empty strings when no
        // model has been selected.
        event.getExtras().setPayResult(success ? "1" : "0");
        event.getExtras().setPayType(selectedModel != null ? selectedModel.getType() : "");
        event.getExtras().setPrice(selectedModel != null ? selectedModel.getTotalPrice() : "");
        StatReporter.reportEvent(event);
    }
}

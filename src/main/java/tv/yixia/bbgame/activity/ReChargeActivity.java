/*
 * Runs the recharge screen. It reads a purchase type and an optional scheme result from the
 * intent, asks a RechargeTask presenter for the pay configuration, and fills a grid of coin
 * packages and a grid of payment types from the returned ReChargeData. The chosen coin id and pay
 * type live in fields updated through selectCoin and onPayTypeSelected, and confirming sends them
 * to the presenter while a waiting dialog shows. startPay then hands off to the Alipay or WeChat
 * wrappers, or succeeds directly for coin and money payments. SDK results return through the
 * PayManager observer registered in onCreate and removed in onDestroy.
 */
package tv.yixia.bbgame.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;

import app.game.presenter.RechargeTask;
import app.image2.ImageLoaderHolder;
import app.util6.DisplayUtils;
import app.util6.GameJumper;
import app.util6.IntentExtras;
import app.util6.SpacingItemDecoration;
import app.util6.ToastUtils;

import events.filter.FilteredEventManager;

import annotation.Nullable;

import java.util.List;

import app.download2.NetworkUtils2;

import cache.PayView;

import tv.yixia.bbgame.adapter.PayBalanceAdapter;
import tv.yixia.bbgame.adapter.PayTypeAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.CoinData;
import tv.yixia.bbgame.model.DiscountData;
import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ReChargeData;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.bbgame.model.WeChatData;
import tv.yixia.bbgame.payment.PayManager;
import tv.yixia.bbgame.payment.PayResult;
import tv.yixia.bbgame.payment.alipay.AliPay;
import tv.yixia.bbgame.payment.wxpay.WXPay;
import tv.yixia.bbgame.widget.ScrollViewText;
import com.pelteno.view.Tips;

public class ReChargeActivity extends BaseActivity implements PayView, PayManager.IPayCallback, Tips.TipCallback {
    /**
     * Id passed to showDialog, onCreateDialog and removeDialog for the payment waiting dialog.
     */
    public static final int PAYMENT_DIALOG_ID = 34438;

    @BindView(R.id.alwaysHide)
    public TextView mBalanceTextView;
    @BindView(R.id.always)
    public RecyclerView mBalanceRecyclerView;
    @BindView(R.id.alphabet)
    public View mBalanceView;
    @BindView(R.id.author_name)
    public View mPayTypeView;
    @BindView(R.id.auth_name_txt)
    public RecyclerView mPaymentRecyclerView;
    @BindView(R.id.auth_id_line_1)
    public ScrollViewText mNoticeTextView;
    @BindView(tv.yixia.bobo.R.id.appdownloader_download_progress)
    public ImageView mPropCoverImageView;
    @BindView(com.yixia.daily.R.id.g3)
    public TextView mPropTitleTextView;
    @BindView(tv.yixia.bbgame.R.id.auto)
    public TextView mPropPriceTextView;
    @BindView(com.yixia.daily.R.id.g1)
    public Tips mTips;
    @BindView(R.id.bannerViewPager)
    public View mPropView;
    @BindView(R.id.audio_module_num_sort_img)
    public TextView mHeaderMenuTextView;
    @BindView(R.id.audio_module_num_txt)
    public TextView mTitleView;

    public PayBalanceAdapter balanceAdapter;
    public PayTypeAdapter payTypeAdapter;
    /**
     * Discounts per pay type from the last loaded config, searched by findDiscount.
     */
    public List<DiscountData> discounts;
    /**
     * Comes from "_type". "game-coins" shows the balance line, and any other value shows the prop
     * header instead.
     */
    public String type;
    /**
     * The selected pay type, preset to the first entry of the config.
     */
    public String payType;
    /**
     * The selected package id. 0 means none, which blocks payment when type is "game-coins".
     */
    public int coinId;
    /**
     * Kept from startPay so a successful SDK result can be passed to presenter.buildTaskKey.
     */
    public String outTradeNo;
    public RechargeTask presenter;
    public SchemeResult schemeResult;

    public static final String EXTRA_SCHEME_RESULT = "PARAM_SchemeResult";

    /**
     * Pushes the discount for the current pay type, and whether that type is "coins", into the
     * balance adapter, then redraws it. Runs after the config loads and after each pay type
     * change.
     */
    private void refreshAdapters() {
        DiscountData discountData = findDiscount(payType);
        final boolean isUseCoins = TextUtils.equals(payType, "coins");
        balanceAdapter.setUseCoins(isUseCoins);
        balanceAdapter.setDiscount(discountData);
        balanceAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search that returns the first discount whose pay type matches. It returns null when
     * the list is null or empty, when payType is empty, or when nothing matches; for example, with
     * discounts for "alipay" and "wechat", findDiscount("coins") is null.
     */
    private DiscountData findDiscount(String payType) {
        if (discounts != null && !discounts.isEmpty() && !TextUtils.isEmpty(payType)) {
            for (DiscountData data : discounts) {
                if (TextUtils.equals(payType, data.getPay_type())) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * A null prop leaves the header views as they were.
     */
    private void showProp(PropData propData) {
        if (propData == null) {
            return;
        }
        mPropTitleTextView.setText(propData.getTitle());
        mPropPriceTextView.setText(propData.getPrice());

        ImageLoaderHolder.getDelegate().load(this, mPropCoverImageView, propData.getIcon());
    }

    private void initBalanceList() {
        mTips.setTipCallback(this);
        mHeaderMenuTextView.setVisibility(View.VISIBLE);
        mHeaderMenuTextView.setText(tv.yixia.bbgame.R.string.string_recharge_menu_pay_record_text);

        if (TextUtils.equals(type, "game-coins")) {
            mPropView.setVisibility(View.GONE);
            mBalanceTextView.setVisibility(View.VISIBLE);
        } else {
            mPropView.setVisibility(View.VISIBLE);
            mBalanceTextView.setVisibility(View.GONE);
        }
        // Three columns, with 10dp converted to pixels used for both spacing arguments;
        // initPaymentList builds its grid the same way.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mBalanceRecyclerView.setHasFixedSize(true);
        mBalanceRecyclerView.setLayoutManager(layoutManager);
        balanceAdapter = new PayBalanceAdapter(this, this);
        mBalanceRecyclerView.setAdapter(balanceAdapter);
        int margin = (int) DisplayUtils.dpToPx(this, 10.0F);
        SpacingItemDecoration decoration = new SpacingItemDecoration(this, margin, margin, false);
        mBalanceRecyclerView.addItemDecoration(decoration);
    }

    private void initPaymentList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mPaymentRecyclerView.setHasFixedSize(true);
        mPaymentRecyclerView.setLayoutManager(layoutManager);
        payTypeAdapter = new PayTypeAdapter(this, this);
        mPaymentRecyclerView.setAdapter(payTypeAdapter);
        int margin = (int) DisplayUtils.dpToPx(this, 10.0F);
        SpacingItemDecoration decoration = new SpacingItemDecoration(this, margin, margin, false);
        mPaymentRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onPayTypeSelected(String payType) {
        this.payType = payType;
        refreshAdapters();
    }

    /**
     * Also called directly by startPay for coin and money payments. It broadcasts "userUpdate" and
     * "userRecharge" with the purchase type, opens the invite tip screen only when a scheme result
     * was passed in, and then closes this screen.
     */
    @Override
    public void onPaySuccess() {
        ToastUtils.showText(this, "支付成功");
        FilteredEventManager.getInstance().dispatchEvent("userUpdate");
        FilteredEventManager.getInstance().dispatchEvent("userRecharge", type);
        if (schemeResult != null) {
            InviteTipActivity.start(this, schemeResult);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_recharge);
        // Binding must precede the init methods, which use the bound views.
        ButterKnife.bind(this);

        // Receives SDK payment results through onPayResult.
        PayManager.getInstance().addObserver(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("_type");
        // Stays null when the intent has no scheme result, which skips the invite tip after
        // payment.
        schemeResult = (SchemeResult) IntentExtras.getExtra(intent, EXTRA_SCHEME_RESULT);
        // Both grids and their adapters must exist before requestPayConfig, because showRecharge
        // fills them.
        initBalanceList();
        initPaymentList();

        presenter = new RechargeTask(this, this);
        presenter.setPayType(type);
        presenter.requestPayConfig();

        AppStartEventBuilder event = new AppStartEventBuilder();
        // Source "5" marks the coin page and "6" everything else; startPaymentDataTask uses the
        // same split.
        if (TextUtils.equals(type, "game-coins")) {
            event.setSource("5");
        } else {
            event.setSource("6");
        }
        StatReporter.reportPageEnter(event);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Created with an empty title, indeterminate and cancelable. Because removeDialog discards
        // it, each showDialog builds a fresh one.
        if (id == PAYMENT_DIALOG_ID) {
            return ProgressDialog.show(this, "",
                    getString(tv.yixia.bbgame.R.string.string_payment_waiting_message_text), true, true);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        PayManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void showRecharge(ReChargeData reChargeData) {
        // A null config leaves only the retry tip, with the grids unfilled.
        if (reChargeData == null) {
            mTips.showTip(Tips.TipType.Retry);
            return;
        }
        // Stored before refreshAdapters runs at the end, so the discount lookup sees the new list.
        discounts = reChargeData.getDiscounts();

        showProp(reChargeData.getProp());

        // The balance string resource is formatted with the balance and rendered as HTML.
        mBalanceTextView.setText(Html.fromHtml(
                getString(tv.yixia.bbgame.R.string.string_payment_recharge_balance_text, reChargeData.getBalance())));

        String notice = reChargeData.getNotice();
        if (!TextUtils.isEmpty(notice)) {
            mNoticeTextView.setText(notice);
            mNoticeTextView.startScroll();
        } else {
            mNoticeTextView.setVisibility(View.GONE);
        }

        List<CoinData> coinList = reChargeData.getSkus();
        if (coinList != null && coinList.size() > 0) {
            // The first package is preselected so a coin payment can proceed without a tap. For
            // example, packages with ids 11, 12 and 13 start with coinId 11.
            coinId = coinList.get(0).getId();
            balanceAdapter.setDataList(reChargeData.getSkus());
            balanceAdapter.notifyDataSetChanged();
            mBalanceView.setVisibility(View.VISIBLE);
        } else {
            mBalanceView.setVisibility(View.GONE);
        }
        List<String> payTypeList = reChargeData.getPay_types();
        if (payTypeList != null && payTypeList.size() > 0) {
            // The first pay type is preselected, and refreshAdapters below applies its discount.
            payType = payTypeList.get(0);
            payTypeAdapter.setDiscounts(discounts);
            payTypeAdapter.setDataList(reChargeData.getPay_types());
            payTypeAdapter.notifyDataSetChanged();
            mPayTypeView.setVisibility(View.VISIBLE);
        } else {
            mPayTypeView.setVisibility(View.GONE);
        }
        refreshAdapters();
        mTips.showTip(Tips.TipType.HideTip);
    }

    /**
     * Any waiting dialog is dismissed first. Errors from the "HANDLE_PAY_CONFIRM_TASK" action stop
     * there, leaving the loaded page visible; others show a retry tip chosen by connectivity.
     */
    @Override
    public void onError(String action, Throwable throwable) {
        super.onError(action, throwable);
        removeDialog(PAYMENT_DIALOG_ID);
        if (TextUtils.equals("HANDLE_PAY_CONFIRM_TASK", action)) {
            return;
        }
        if (NetworkUtils2.isConnected(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.requestPayConfig();
    }

    /**
     * Closes the waiting dialog and opens the lack-balance screen.
     */
    @Override
    public void dismissWaiting() {
        removeDialog(PAYMENT_DIALOG_ID);
        GameJumper.openLackBalance(this);
    }

    /**
     * Closes the waiting dialog and stores the trade number. Alipay is chosen by the pay type in
     * the response, while the other branches compare the locally selected payType. WeChat needs
     * both data and an installed client, "coins" and "money" succeed at once without an SDK, and
     * any other type does nothing more.
     */
    @Override
    public void startPay(PayResultData payResultData) {
        removeDialog(PAYMENT_DIALOG_ID);
        this.outTradeNo = payResultData.getOut_trade_no();

        if (TextUtils.equals(payResultData.getPay_type(), "alipay")) {
            AliPay alipay = new AliPay(this);
            alipay.startPayTask(payResultData.getAlipay());
        } else if (TextUtils.equals(payType, "wechat")) {
            WeChatData weChatData = payResultData.getWechat();
            if (weChatData == null) {
                ToastUtils.showResText(this, tv.yixia.bbgame.R.string.string_payment_money_not_null_text);
                return;
            }
            // The WeChat request carries the same trade number kept in outTradeNo.
            weChatData.setOut_trade_no(outTradeNo);
            WXPay wxPay = WXPay.getInstance(this, weChatData.getAppid());
            if (wxPay.isAppInstalled()) {
                wxPay.startPayTask(weChatData);
            } else {
                ToastUtils.showText(this, "尚未安装微信客户端");
            }
        } else if (TextUtils.equals(payType, "coins")) {
            onPaySuccess();
        } else if (TextUtils.equals(payType, "money")) {
            onPaySuccess();
        }
    }

    /**
     * On success the stored trade number goes to presenter.buildTaskKey. On failure, codes "6001"
     * and "-2" are reported as cancelled and every other code as failed.
     */
    @Override
    public void onPayResult(PayResult result) {
        if (result.isSuccess()) {
            presenter.buildTaskKey(outTradeNo);
        } else {
            if (TextUtils.equals(result.getCode(), "6001") || TextUtils.equals(result.getCode(), "-2")) {
                ToastUtils.showText(this, "支付取消");
            } else {
                ToastUtils.showText(this, "支付失败");
            }
        }
    }

    @Override
    @OnClick(2131493001)
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Mirrors the activity title into the custom title view. The check covers calls made while
     * that field is still unset.
     */
    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (this.mTitleView != null) {
            this.mTitleView.setText(title);
        }
    }

    @OnClick(2131493048)
    public void startPayRecordTask() {
        GameJumper.openPayRecord(this);
    }

    /**
     * Checks run in order: a "game-coins" page with coinId 0 shows the package prompt, then an
     * empty payType shows the pay-type prompt. Only after both pass are the waiting dialog and
     * confirmPay started, followed by a click stat of "5"/"501" for coins or "6"/"601" otherwise.
     */
    @OnClick(2131493081)
    public void startPaymentDataTask() {
        if (TextUtils.equals(type, "game-coins") && coinId == 0) {
            ToastUtils.showResText(this, tv.yixia.bbgame.R.string.string_payment_balance_title_text);
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.showResText(this, tv.yixia.bbgame.R.string.string_payment_money_type_text);
            return;
        }
        showDialog(PAYMENT_DIALOG_ID);
        presenter.confirmPay(coinId, payType);

        StatEvent event = new StatEvent();
        if (TextUtils.equals(type, "game-coins")) {
            event.setSource("5");
            event.setAction("501");
        } else {
            event.setSource("6");
            event.setAction("601");
        }
        StatReporter.reportPayClick(event);
    }

    /**
     * Records the tapped package, replacing the one preselected in showRecharge.
     */
    @Override
    public void selectCoin(CoinData data) {
        this.coinId = data.getId();
    }
}

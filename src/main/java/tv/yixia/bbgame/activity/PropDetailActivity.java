/*
 * Shows the detail page for one prop. It reads the prop id and tracking fields from the launching
 * intent, asks a PropTask presenter for the prop data, and fills the header, label, web
 * description and two action buttons when the presenter calls showProp. Each action button carries
 * its ButtonEventData as its view tag, and a click is dispatched by that data's action string to
 * buy, upgrade, share or free-claim calls on the presenter. Purchase outcomes come back through
 * onBuyResult. Share results arrive through FilteredEventManager, which the activity joins in
 * onCreate and leaves in onDestroy.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;

import app.game.ShareBundles;
import app.game.presenter.PropTask;
import app.gamecenter.GameCenterCooperation;
import app.image2.ImageLoaderHolder;
import app.util6.GameJumper;
import app.util6.ToastUtils;

import events.filter.FilteredEventManager;
import events.filter.FilteredObserver;

import annotation.Nullable;

import game.UserInfoManager;

import java.util.List;

import app.download2.NetworkUtils2;

import cache.PropView;

import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ShareData;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.UserLevelButton;

public class PropDetailActivity extends BaseActivity implements FilteredObserver, PropView, Tips.TipCallback {

    @BindView(com.yixia.daily.R.id.g1)
    public Tips mTips;
    @BindView(R.id.bb_friend_music_play_state_bg)
    public WebView mWebView;
    @BindView(R.id.albums_tips)
    public ImageView mAvatarImageView;
    @BindView(R.id.bb_detail_channel_title)
    public TextView mTipTextView;
    @BindView(com.yixia.daily.R.id.g3)
    public TextView mTitleTextView;
    @BindView(com.yixia.daily.R.id.eh)
    public TextView mLevelTextView;
    @BindView(com.yixia.daily.R.id.di)
    public UserLevelButton mCoinCountButton;
    @BindView(R.id.barrier)
    public UserLevelButton mPropsCountButton;

    public PropTask presenter;
    /**
     * Parsed from the red button's price text in showProp. It keeps its previous value (0 at
     * start) if parsing fails, and feeds buy tracking and the low-balance screen.
     */
    public int coinPrice;
    /**
     * Comes from the "_id" extra and defaults to 0 when the extra is absent.
     */
    public int propId;
    public String gameId, version;
    /**
     * Comes from the "_from" extra and decides which of the two action codes buildTrackParams
     * uses.
     */
    public String fromSource;

    /**
     * Fills in game, version and source, then picks the action by source: the first argument for
     * "1", the second for "2", and none for any other value. Callers always pass two codes, so
     * buildTrackParams("106", "206") yields action "106" when fromSource is "1" and "206" when it
     * is "2".
     */
    private StatEvent buildTrackParams(String... params) {
        StatEvent event = new StatEvent();
        event.setGameId(gameId);
        event.setVersion(version);
        event.setSource(fromSource);
        if (TextUtils.equals(fromSource, "1")) {
            event.setAction(params[0]);
        } else if (TextUtils.equals(fromSource, "2")) {
            event.setAction(params[1]);
        }
        return event;
    }

    /**
     * Buy tracking is done here, after the presenter answers, rather than at click time. The
     * result is "1" or "0", and the price is the last parsed coinPrice as a string.
     */
    private void trackBuyResult(boolean success) {
        StatEvent event = buildTrackParams("101", "201");
        event.getExtras().setResult(success ? "1" : "0");
        event.getExtras().setPrice("" + coinPrice);
        StatReporter.reportAction(event);
    }

    /**
     * Must run after the views are bound and the intent fields are read, because the presenter and
     * the page-show stat use gameId, version and propId.
     */
    private void initContent() {
        mTips.setTipCallback(this);
        // The loading tip stays until showProp hides it or an error callback replaces it.
        mTips.showTip(Tips.TipType.LoadingTip);
        // Keeps links clicked in the description inside this WebView.
        mWebView.setWebViewClient(new PropWebViewClient());

        presenter = new PropTask(this, this);
        presenter.setReportInfo(gameId, version, "203");
        presenter.setPropId(propId);
        // The request is answered later through showProp, showError or onError.
        presenter.requestPropDetail();

        AppStartEventBuilder event = new AppStartEventBuilder();
        event.setGameId(gameId);
        event.setVersion(version);
        event.setSource(fromSource);
        StatReporter.reportPageShow(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_prop_detail);
        // Binding must come before initContent, which touches the bound views.
        ButterKnife.bind(this);

        // Paired with removeListener in onDestroy so the manager stops calling this activity once
        // it is gone.
        FilteredEventManager.getInstance().addListener(this);

        Intent intent = getIntent();
        propId = intent.getIntExtra("_id", 0);
        fromSource = intent.getStringExtra("_from");
        gameId = intent.getStringExtra("_gameId");
        version = intent.getStringExtra("_version");

        initContent();
    }

    @Override
    public void onDestroy() {
        FilteredEventManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onError(String tag, Throwable throwable) {
        super.onError(tag, throwable);
        // Picks a retry tip that matches connectivity, so an offline user sees the no-network
        // variant.
        if (NetworkUtils2.isConnected(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void showProp(PropData data) {
        // A null result is treated as a parse error and leaves the page on the error tip.
        if (data == null) {
            showError("解析出错了");
            return;
        }
        mAvatarImageView.setVisibility(View.VISIBLE);
        ImageLoaderHolder.getDelegate().load(this, mAvatarImageView, data.getIcon());
        mTitleTextView.setText(data.getTitle());

        mLevelTextView.setText(data.getLabel());
        mLevelTextView.setSelected(data.is_grey());
        // Loads the description page into the WebView.
        mWebView.loadUrl(data.getDescription_url());

        // The expiry line is shown only when there is text and is removed from the layout
        // otherwise.
        if (!TextUtils.isEmpty(data.getExpire_date())) {
            mTipTextView.setText(data.getExpire_date());
            mTipTextView.setVisibility(View.VISIBLE);
        } else {
            mTipTextView.setVisibility(View.GONE);
        }
        // Only a NumberFormatException from parsing the price is caught. By then the tag, count
        // and label are already set, so a non-numeric price still shows on the button and only
        // coinPrice stays unchanged.
        try {
            PropData.ButtonEventData data1 = data.getButton_red();
            // The tag is read back by startClickEventTask to decide what a click on this button
            // does.
            mCoinCountButton.setTag(data1);
            mCoinCountButton.setCount(data1.getPrice());
            mCoinCountButton.setCoinRemarkView(data1.getLabel());
            coinPrice = Integer.parseInt(data1.getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        PropData.ButtonEventData data2 = data.getButton_blue();
        mPropsCountButton.setTag(data2);
        mPropsCountButton.setCoinRemarkView(data2.getLabel());
        // With icons enabled, a non-empty list is shown with its size as the count, and a null or
        // empty list shows a count of "0". With icons disabled, neither icons nor a count is set.
        if (data2.isShow_icons()) {
            List<String> iconList = data2.getIcons();
            if (iconList != null && iconList.size() > 0) {
                mPropsCountButton.setIcons(iconList, iconList.size());
            } else {
                mPropsCountButton.setCount("0");
            }
        }
        // The tip is hidden only after every view is filled.
        mTips.showTip(Tips.TipType.HideTip);
    }

    @Override
    public void showError(String error) {
        // An empty message falls back to a generic error text.
        mTips.showTextTip(Tips.TipType.SimpleTextTip, TextUtils.isEmpty(error) ? "啊哦，出错了" : error);
    }

    /**
     * Re-requests without showing the loading tip, unlike onClickRetry.
     */
    @Override
    public void refresh() {
        presenter.requestPropDetail();
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.requestPropDetail();
    }

    /**
     * Loads each requested URL in the same view and returns true, so navigation stays on this
     * page.
     */
    public class PropWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * On success it refreshes the prop details and broadcasts "userUpdate" and "userRecharge" with
     * "buy-prop" so other listeners can refresh. On failure it opens the lack-balance screen with
     * the user's current balance and the parsed price. Both outcomes are tracked.
     */
    @Override
    public void onBuyResult(boolean success) {
        if (success) {
            ToastUtils.showText(this, "道具购买成功");
            presenter.requestPropDetail();
            FilteredEventManager.getInstance().dispatchEvent("userUpdate");
            FilteredEventManager.getInstance().dispatchEvent("userRecharge", "buy-prop");
        } else {
            GameJumper.openLackBalanceWithCoins(this, UserInfoManager.getInstance().getUserData().getBalance(),
                    coinPrice, gameId, version);
        }
        trackBuyResult(success);
    }

    /**
     * Adds "userShareResult" to the filter list this observer registers with.
     */
    @Override
    public void doFilters(List<String> filters) {
        filters.add("userShareResult");
    }

    @Override
    public void update(String name, Object data) {
        // The data is cast to a Pair of share channel and success flag. Only successful shares are
        // reported, under the fixed source "703".
        if (TextUtils.equals(name, "userShareResult")) {
            Pair<String, Boolean> result = (Pair<String, Boolean>) data;
            if (result.second) {
                StatEvent event = new StatEvent();
                event.setGameId(gameId);
                event.setVersion(version);
                event.setSource("703");
                event.setShareChannel(result.first);
                StatReporter.reportShareResult(event);
            }
        }
    }

    /**
     * Handles clicks from the action buttons. A view without a ButtonEventData tag, such as one
     * clicked before showProp has run, is ignored.
     */
    @OnClick({2131493019, 2131493093})
    public void startClickEventTask(View view) {
        PropData.ButtonEventData buttonEventData = (PropData.ButtonEventData) view.getTag();
        if (buttonEventData == null) {
            return;
        }
        String action = buttonEventData.getAction();
        // Any action other than the five listed does nothing. "buy" is tracked later in
        // onBuyResult, while the upgrade and free actions are tracked right away.
        switch (action) {
            case "buy":
                presenter.buyProp();
                break;
            case "upgrade":
                presenter.upgradeProp();
                StatReporter.reportAction(buildTrackParams("106", "206"));
                break;
            case "share":
                share(buttonEventData.getData());
                break;
            case "free-receive":
                presenter.receiveFreeProp();
                StatReporter.reportAction(buildTrackParams("103", "203"));
                break;
            case "free-upgrade":
                presenter.upgradeFreeProp();
                StatReporter.reportAction(buildTrackParams("105", "205"));
                break;
        }
    }

    /**
     * Null share data does nothing. Otherwise the share starts, and a share stat carrying the prop
     * id is reported right away; the outcome arrives later through update.
     */
    private void share(ShareData data) {
        if (data == null) {
            return;
        }
        GameCenterCooperation.getInstance().share(this, ShareBundles.fromShareData(data));

        StatEvent event = new StatEvent();
        event.setGameId(gameId);
        event.setVersion(version);
        event.setSource("703");
        event.setPropId("" + propId);
        StatReporter.reportShare(event);
    }

    /**
     * Also bound to the exit view's click; it defers to the default back handling.
     */
    @Override
    @OnClick(2131493033)
    public void onBackPressed() {
        super.onBackPressed();
    }
}

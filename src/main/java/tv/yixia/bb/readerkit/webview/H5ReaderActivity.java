/*
 * Builds the reader web page with a title bar, a banner ad that refreshes on a timer, and a
 * reward-ad round trip with the page's JavaScript. The banner loads once at setup, then again 15
 * seconds after each load finishes; it pauses in onStop and restarts in onResume. A "showRewardAd"
 * bridge message sends an event carrying the book data. The outcome comes back through the event
 * observer as rewardState, which onResume reports to JavaScript and then clears.
 */
package tv.yixia.bb.readerkit.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.mirovex.reader.model.BookBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.topic.presenter.AdController;
import app.topic.presenter.AdLoadListener;
import app.topic.presenter.BannerAdLoader;

import events.EventManager;
import events.EventObserver;

import app.flags.FeatureFlags;
import app.prefs4.ReaderSp;

import tracking.DeliveryHelper;

import channel.EventReporter;

import reader.WebViewBridge;

import org.json.JSONObject;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.widget.navigation.TitleWidget;

import video.yixia.tv.lab.logger.DebugLog;

public class H5ReaderActivity extends BaseWebViewActivity implements EventObserver, AdLoadListener, TitleWidget.TitleCallback {
    public static final long AD_REFRESH_INTERVAL_MS = 15000L;
    public FrameLayout adContainer;
    /**
     * Built when the activity is constructed on the main thread, so ad loads run on the main
     * looper.
     */
    public Handler handler = new Handler();
    public static final String EXTRA_BOOK_BEAN = "_bookBean";
    public TitleWidget titleWidget;

    /**
     * Stays null unless the feature flag allows ads; resumeAd checks for that.
     */
    public AdController adLoader;
    // 激励广告结果：0 无结果，1 成功，-1 失败
    public int rewardState = 0;
    /**
     * Taken from the intent and may be null; showRewardAd serializes it as JSON.
     */
    public BookBean bookBean;

    /**
     * Set by pauseAd and not cleared in this class, so after the first stop every resume schedules
     * a fresh load.
     */
    public boolean paused = false;

    @Override
    public int getLayoutId() {
        // This layout must also hold title_area and banner_ad_container, besides the base views.
        return R.layout.kd_reader_simple_webview_fragment;
    }

    @Override
    public void initViews() {
        // The base views must exist first, and pageTitle is already parsed because parseIntent
        // runs before initViews.
        super.initViews();
        titleWidget = (TitleWidget) findViewById(R.id.title_area);
        titleWidget.setTitleConfig(new TitleWidget.TitleConfig(pageTitle).setTitleCallback(this));
        adContainer = (FrameLayout) findViewById(R.id.banner_ad_container);
        setupBannerAd();
    }


    /**
     * 添加广告布局
     */
    private void setupBannerAd() {
        if (FeatureFlags.isAllowed()) {
            adLoader = new BannerAdLoader(this, adContainer);
            adLoader.setListener(this);
            // The first load runs right away; later loads are chained from onAdLoadFinished.
            handler.post(loadAdRunnable);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        // Only a page title replaces the bar, and only when none was preset. A value starting with
        // "http" is treated as a URL and skipped; the preset title passed at page start never
        // satisfies both of the first two checks.
        if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
            titleWidget.setTitleConfig(new TitleWidget.TitleConfig(title).setTitleCallback(this));
        }
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        bookBean = getIntent().getParcelableExtra(EXTRA_BOOK_BEAN);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    public void showRewardAd(@Nullable String statisticExtras) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("_statisticExtras", statisticExtras == null ? "" : statisticExtras);
        bundle.putString("_adExtras", "");
        bundle.putString("_bookData", gson.toJson(bookBean));
        // The bundle carries empty ad extras and the book as JSON; the result arrives later
        // through update().
        EventReporter.getInstance().sendEvent(this, 2306, bundle);
    }

    public void notifyRewardResult() {
        // rewardState is 1 for success, -1 for failure and 0 for no pending result. Zero means
        // nothing is pending, so resumes without a finished reward video send nothing.
        if (rewardState != 0) {
            Map<String, Object> map = new HashMap<>();
            if (rewardState == 1) {
                map.put("status", "");
                // Free time in seconds from preferences; the default is 15 * 60 = 900.
                map.put("freeTime", ReaderSp.getInstance().getInt("free_ad_seconds", 15 * 60));
            } else {
                map.put("status", "fail");
                map.put("freeTime", 0);
            }
            JSONObject jsonObject = new JSONObject(map);
            WebViewBridge.sendToJs(webView, "afterRewardAd", jsonObject.toString());
            // Cleared so the same result reaches the page only once.
            rewardState = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate has already started loading the page.
        EventManager.getInstance().addListener(this);
        DeliveryHelper.trackPageShow("", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reward result is sent before the ad restarts.
        notifyRewardResult();
        resumeAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseAd();
    }

    public Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            getAdLoader(H5ReaderActivity.this).loadAd("");
            DebugLog.d("loadAdvert", "");
        }
    };

    @Override
    public void onAdLoadFinished(boolean visibility) {
        // Removing first keeps a single pending refresh even if loads finish more than once.
        handler.removeCallbacks(loadAdRunnable);
        handler.postDelayed(loadAdRunnable, AD_REFRESH_INTERVAL_MS);
    }

    @Override
    public void update(String key, Object args) {
        if (TextUtils.equals(key, "rewardAdVideoPlayFinish")) {
            if (args instanceof Bundle) {
                Bundle bundle = (Bundle) args;
                // A missing value reads as 0 and counts as failure; only 1 or 2 count as success.
                int rewardVerify = bundle.getInt("rewardVerify", 0);
                rewardState = (rewardVerify == 1
                        || rewardVerify == 2) ? 1
                        : -1;
            }
        }
    }

    @Override
    public boolean handleWebMessage(Message msg) {
        if (msg.what == 8192) {
            Object obj = msg.obj;
            if (obj instanceof WebViewBridge.BridgeMessage) {
                WebViewBridge.BridgeMessage message1 = (WebViewBridge.BridgeMessage) obj;
                if (TextUtils.equals(message1.getWhat(), "showRewardAd")) {
                    showRewardAd(message1.getJsonParams());
                }
            }
        }
        // Returns false without calling the base version, which only logs.
        return false;
    }

    private void resumeAd() {
        if (paused) {
            // A page without the feature flag never has a loader, so nothing is posted.
            if (adLoader != null) {
                handler.removeCallbacks(loadAdRunnable);
                handler.post(loadAdRunnable);
            }
        }
    }

    private void pauseAd() {
        paused = true;
        // Cancels the pending refresh; a load already running may still call onAdLoadFinished and
        // schedule another.
        handler.removeCallbacks(loadAdRunnable);
    }

    public static AdController getAdLoader(H5ReaderActivity activity) {
        return activity.adLoader;
    }
}

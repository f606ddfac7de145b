/*
 * Runs a launch screen that fetches a list of startup ads, shows at most one of them, and then
 * opens the main screen. requestStartupAd sends the request, and AdRequestCallback stores the list
 * in adDataList and hands the first eligible entry to showAdData. showAdData posts msgAdReady
 * through MainHandler to loadStartupAdView, which shows either an SDK splash through AdManager or
 * an own image or cached video ad. A tap on the ad or its ring, the end of a video, or an SDK
 * dismissal then leads through resetAdState or showMainAfterAd to showMainActivity. The flags
 * isShowingAd, isJumpingToAd, isAdPending and readyToShowMainPage are combined in isAdShowing,
 * which gates that last step; subclasses supply handleMessageImpl and showVersionIntro.
 */
package com.kg.v1.welcome;

import app.account.ShootSwitch;
import app.account.StatisticCacheSync;

import app.cardlist.DownloadHelper;

import ads.jump.AdJumpHandler;

import app.ad.AdManager;

import ad.model.AdBean;

import app.startup.AdWelcomePlayManager;

import adrequest.AdRequest;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.business.AppComponents;

import app.AppContext;

import stats.ForegroundChecker;

import app.layout.util.BitmapCache;

import app.channel3.ChannelProxy;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.player.R;
import com.lanveto.push.PushClient;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.MainActivity;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.view.TimingRingProgressView;

import service.ServiceLocator;

import app.prefs.BoboConfig;

import db.init.DatabaseInitializer;

import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import event.PushEvent;

import feature.FeatureSwitch;

import app.device.util.FeedUiConfig;

import app.friends.BbFriendsUtils;

import image.ImageLoader;
import imageloader.ImageLoader2;
import imageloader.ImageLoaderFactory;

import netextra.BbNetExtraBusinessImpl;

import ixrovia.IxroViaSwitch;

import app.notify.CalendarInfo;
import app.notify.NotificationConfig;
import app.notify.WifiCalendarNotification;

import app.precache4.PreCacheController;

import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import redpacket.RedPacketCache;

import app.share2.ShareHelper;

import app.statistics.AppLifeStatistics;
import app.statistics.PlayStatistics;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import time.TimeUtils;

import app.upload3.UploadService;

import app.user.UserHelper;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Serves as the listener for both the countdown ring and the video ad player, and funnels their
 * end events into the main-screen entry. Subclasses must implement handleMessageImpl, which
 * MainHandler calls for every message, and showVersionIntro, which VersionIntroCallback calls with
 * a response body.
 */
public abstract class BaseWelcomeActivity extends BaseFragmentActivity implements
        TimingRingProgressView.CountdownListener, AdWelcomePlayManager.PlayListener {

    /**
     * Click-area codes given to AdTouchListener: TYPE_DEFAULT for the ad image or bottom area,
     * TYPE_MORE for the more text, and TYPE_AD_ACTION for the countdown ring, whose tap skips the
     * ad.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_AD_ACTION = 2;
    public static final int TYPE_AD_SHOW = 1;
    public static final int TYPE_AD_CLICK = 2;
    public static final int TYPE_SKIP = 3;
    /**
     * Value returned by provideIdentity for this screen.
     */
    public static final int TYPE_IDENTITY = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetention {
    }

    public String logTag = "ApplicationInit";
    /**
     * Timing defaults in milliseconds, all replaced from remote config in onCreate. delayEnterTime
     * is the wait before showMainActivityDelayed posts msgGoMain and is also passed to the SDK
     * splash loader. splashWaitTime is the ring length for SDK splashes outside the fixed-duration
     * sources. showAdWaitTime is only logged here.
     */
    public long delayEnterTime = 2 * 1000;
    public long showAdWaitTime = 800l;
    public long splashWaitTime = 3 * 1000;
    /**
     * Set by showSdkAdView to the container the SDK fills. showAdDataReserve empties it before
     * trying the next ad, and it stays null for own ads.
     */
    public ViewGroup splashContainer;
    /**
     * Full list from the last successful request, in server order. showAdDataReserve looks up the
     * entry after a failed one here and removes the failed one.
     */
    public List<AdBean> adDataList;
    /**
     * Created in onCreate and set to null in onStop and onDestroy. Every sender checks it for
     * null, so ad and entry messages are dropped once the screen has stopped.
     */
    public MainHandler mainHandler;
    /**
     * Created lazily on the first request and reused after that; onDestroy releases it and clears
     * it.
     */
    public AdRequest adRequest;
    /**
     * Taken at the very start of onCreate; showMainActivityDelayed uses it to log how much of
     * delayEnterTime is left.
     */
    public long startTime;
    /**
     * Set each time a request is sent and subtracted from the current time so that every request
     * report carries the elapsed milliseconds.
     */
    public long requestTime;

    /**
     * What-codes for mainHandler. After handleMessageImpl, MainHandler itself acts on
     * msgOpenScheme, msgAdReady and msgShowAd; msgGoMain and msgLoadAd are left entirely to
     * handleMessageImpl.
     */
    public final int msgLoadAd = 15;
    public final int msgGoMain = 16;
    public final int msgOpenScheme = 17;
    public final int msgAdReady = 18;
    public final int msgShowAd = 19;

    /**
     * 开屏默认处于不是在显示广告，默认值为false
     */
    public boolean isShowingAd = false;

    /**
     * 是否跳转到广告详情页
     */
    public boolean isJumpingToAd = false;

    /**
     * 是否准备要显示主页，默认值为false
     */
    public AtomicBoolean readyToShowMainPage = new AtomicBoolean(false);

    /**
     * Ad image view of the own-ad layout. AdTouchListener reads its measured size for the click
     * trace, and onDestroy clears it from the image loader.
     */
    public ImageView startupAdImage;

    /**
     * Set only by showStartupAdView. showMainActivity passes it to AdJumpHandler for third-party
     * ad clicks, and onDestroy clears its image load.
     */
    public ImageView previewImage;

    /**
     * 用于判断是否显示 开屏广告
     */
    public AtomicBoolean isAdPending = new AtomicBoolean(false);

    /**
     * Exists only while a cached video ad is in use. resetAdState and resumeStartupAd reset it,
     * onConfigurationChanged resizes it, and onStop (unless kept alive) and onDestroy release it
     * and set it to null.
     */
    public AdWelcomePlayManager videoPlayer;

    /**
     * When true, showMainActivity leaves the three game-center extras out of the main-screen
     * intent.
     */
    public boolean skipGameCenterExtras = false;

    /**
     * When true, onStop neither releases the video player nor finishes the screen.
     */
    public boolean keepAliveOnStop = false;

    /**
     * Deep-link result. handleSchemeUri replaces it, and showMainActivity copies its fields into
     * the intent. It starts as a fresh instance so that those reads also work when no link was
     * handled.
     */
    public SyvaZoHelper.SyvaZoInfo syvaZoInfo = new SyvaZoHelper.SyvaZoInfo();

    /**
     * Passed unchanged to every splash-default report and to the deep-link resolver in this class.
     */
    public int failureStage = 3;

    /**
     * 是否可以立即跳转（首次启动或者从后台切到前台）
     */
    public boolean canJumpImmediately = false;

    /**
     * Builds the own-ad layout with a separate preview card (image, title and action label)
     * inflated from the SDK-area stub. It returns false only when the stub is missing or inflates
     * to null; any other failure is thrown to loadStartupAdView. A pending msgGoMain is removed
     * first so the timed entry cannot cut the ad short. The ring then runs for getDuration
     * seconds, so 5 becomes 5000 ms.
     */
    private boolean showStartupAdView(ViewStub stub, AdBean startupAd) throws Throwable {
        RelativeLayout lytStartupAd;
        if (mainHandler != null) {
            if (DebugLog.isDebug()) {
                DebugLog.w("ApplicationInit", "removeMessages MSG_GO_MAIN");
            }
            mainHandler.removeMessages(msgGoMain);
        }
        if (stub == null) {
            lytStartupAd = null;
        } else {
            lytStartupAd = (RelativeLayout) stub.inflate();
        }
        if (lytStartupAd == null) {
            return false;
        }
        isShowingAd = true;
        // Creative types 6 and 7 keep the layout's own bottom margin and show the bb logo. Every
        // other type is raised by the margin_110 dimension and hides that logo.
        if (startupAd.getCreative_type() != 6 && startupAd.getCreative_type() != 7) {
            FrameLayout.LayoutParams bottomLyt = (FrameLayout.LayoutParams) lytStartupAd.getLayoutParams();
            bottomLyt.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_110);
            lytStartupAd.setLayoutParams(bottomLyt);
        }

        int showTime = startupAd.getDuration();
        startupAdImage = (ImageView) lytStartupAd.findViewById(R.id.iv_kg_startup_ad);
        ImageView gdtAdLogoImg = (ImageView) lytStartupAd.findViewById(R.id.iv_kg_startup_gdt_ad_logo_img);
        ImageView bbLogo = (ImageView) lytStartupAd.findViewById(R.id.bb_welcome_ad_logo);
        TextView timeTxt = (TextView) findViewById(R.id.trp_startup_ad_time_txt);
        View timeView = findViewById(R.id.trp_startup_ad_time_view);
        View moreTxt = findViewById(R.id.iv_kg_startup_more_txt);
        ViewStub stubAdArea = (ViewStub) findViewById(R.id.id_ad_sdk_area_stub);
        View previewLayout = stubAdArea.inflate();
        timeView.setVisibility(View.VISIBLE);
        moreTxt.setVisibility(View.VISIBLE);
        // Only the clock text from CalendarInfo is used in the time area, and refresh runs before
        // it is read.
        CalendarInfo calendarInfo = new CalendarInfo();
        calendarInfo.refresh();
        if (startupAd.getCreative_type() == 6 || startupAd.getCreative_type() == 7) {
            bbLogo.setVisibility(View.VISIBLE);
        } else {
            bbLogo.setVisibility(View.GONE);
        }

        timeTxt.setTextColor(Color.WHITE);
        timeTxt.setText(calendarInfo.getText());

        // Ads flagged isGdtAd get the bundled logo at a fixed 53 by 18 margin size. Other ads load
        // their own logo URL when it is not empty; with neither, the logo view keeps its layout
        // visibility.
        if (startupAd.isGdtAd()) {
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) gdtAdLogoImg.getLayoutParams();
            logoParams.width = (int) getResources().getDimension(R.dimen.margin_53);
            logoParams.height = (int) getResources().getDimension(R.dimen.margin_18);
            gdtAdLogoImg.setImageResource(R.mipmap.bb_gdt_ad_logo);
            gdtAdLogoImg.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(startupAd.getLogo_url())) {
            ImageLoader2.getInstance().display(this, gdtAdLogoImg, startupAd.getLogo_url(), 0);
            gdtAdLogoImg.setVisibility(View.VISIBLE);
        }
        // Glide options: ARGB_8888 decoding, GIF animation left on, memory cache skipped, and only
        // the source data kept on disk. This matches the DATA strategy that showAdData and
        // handleAdList use when preloading.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .set(GifOptions.DISABLE_ANIMATION, false)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        previewImage = previewLayout.findViewById(R.id.startup_ad_ui_preview_img);
        TextView ivKgStartupTitleTxt = previewLayout.findViewById(R.id.startup_ad_title_txt);
        TextView ivKgStartupActionTxt = previewLayout.findViewById(R.id.startup_ad_action_txt);

        LinearLayout.LayoutParams compoundParam = (LinearLayout.LayoutParams) previewImage.getLayoutParams();

        compoundParam.height = (int) getResources().getDimension(R.dimen.margin_150);
        previewImage.setLayoutParams(compoundParam);
        ImageLoader2.getInstance().display(this, previewImage, startupAd.getLogo(), options);
        ivKgStartupTitleTxt.setText(startupAd.getCreative_title());
        // Jump type 3 gets the download label; every other jump type gets the see-details label.
        if (startupAd.getJump_type() == 3) {
            ivKgStartupActionTxt.setText(getString(video.yixia.tv.bbfeedplayer.R.string.kg_v1_square_ad_app_down));
        } else {
            ivKgStartupActionTxt.setText(getString(video.yixia.tv.bbfeedplayer.R.string.kg_v1_square_ad_see_detail));
        }
        // The show is reported before the ring starts. For third-party beans, the preview card is
        // also passed to the SDK's impression recorder with the ad's width, height and view time.
        StatisticsDeliver.reportClientShowWithStartType(AppLifeStatistics.getInstance().getEnterType(), startupAd);
        if (startupAd.getThridSdkAdBean() != null) {
            startupAd.getThridSdkAdBean().recordImpression(previewLayout, startupAd.getAdWidth(), startupAd.getAdHeight(), startupAd.getViewTime(), startupAd.getViewTime());
        }
        TimingRingProgressView timingView = (TimingRingProgressView) lytStartupAd.findViewById(R.id.trp_startup_ad_countdown_view);
        timingView.setVisibility(View.VISIBLE);
        timingView.setTimingProgressListener(this);
        timingView.setTotalTime(showTime * 1000);// 单位毫秒

        // All three listeners share the same bean and ring. The ring tap skips the ad, the image
        // tap enters the main screen carrying the ad, and the more-text tap does the same after
        // sending its own event. Each listener consumes every touch.
        timingView.setOnTouchListener(new AdTouchListener(TYPE_AD_ACTION, startupAd, startupAdImage, timingView));
        startupAdImage.setOnTouchListener(new AdTouchListener(TYPE_DEFAULT, startupAd, startupAdImage, timingView));
        moreTxt.setOnTouchListener(new AdTouchListener(TYPE_MORE, startupAd, startupAdImage, timingView));
        return true;
    }

    /**
     * Own-ad path that loadStartupAdView uses for any source AdManager does not accept as an SDK
     * id. The early exits match showStartupAdView. Here the whole bottom area is the click target,
     * and self video ads play from their cached file instead of showing an image.
     */
    private boolean showApiAdView(ViewStub stub, AdBean startupAd) throws Throwable {
        RelativeLayout lytStartupAd;
        if (mainHandler != null) {
            if (DebugLog.isDebug()) {
                DebugLog.w("ApplicationInit", "removeMessages MSG_GO_MAIN");
            }
            mainHandler.removeMessages(msgGoMain);
        }
        if (stub == null) {
            lytStartupAd = null;
        } else {
            lytStartupAd = (RelativeLayout) stub.inflate();
        }
        if (lytStartupAd == null) {
            return false;
        }
        isShowingAd = true;
        StatisticsDeliver.reportClientShowWithStartType(AppLifeStatistics.getInstance().getEnterType(), startupAd);
        // Types 6 and 7 use the second image view and keep the layout's margins. Other types use
        // the first image view and are raised by margin_110.
        if (startupAd.getCreative_type() == 6 || startupAd.getCreative_type() == 7) {
            startupAdImage = (ImageView) lytStartupAd.findViewById(R.id.iv_kg_startup_ad_2);
        } else {
            FrameLayout.LayoutParams bottomLyt = (FrameLayout.LayoutParams) lytStartupAd.getLayoutParams();
            bottomLyt.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_110);
            lytStartupAd.setLayoutParams(bottomLyt);
            startupAdImage = (ImageView) lytStartupAd.findViewById(R.id.iv_kg_startup_ad);
        }
        int showTime = startupAd.getDuration();
        View bottomLyt = findViewById(R.id.iv_kg_startup_ad_layout);
        ImageView gdtAdLogoImg = (ImageView) lytStartupAd.findViewById(R.id.iv_kg_startup_gdt_ad_logo_img);
        ImageView bbLogo = (ImageView) lytStartupAd.findViewById(R.id.bb_welcome_ad_logo);
        TextView timeTxt = (TextView) findViewById(R.id.trp_startup_ad_time_txt);
        View timeView = findViewById(R.id.trp_startup_ad_time_view);
        View moreTxt = findViewById(R.id.iv_kg_startup_more_txt);
        timeView.setVisibility(View.VISIBLE);
        CalendarInfo calendarInfo = new CalendarInfo();
        calendarInfo.refresh();
        if (startupAd.getCreative_type() == 6 || startupAd.getCreative_type() == 7) {
            bbLogo.setVisibility(View.VISIBLE);
        } else {
            bbLogo.setVisibility(View.GONE);
        }

        timeTxt.setTextColor(Color.WHITE);
        timeTxt.setText(calendarInfo.getText());

        if (startupAd.isGdtAd()) {
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) gdtAdLogoImg.getLayoutParams();
            logoParams.width = (int) getResources().getDimension(R.dimen.margin_53);
            logoParams.height = (int) getResources().getDimension(R.dimen.margin_18);
            gdtAdLogoImg.setImageResource(R.mipmap.bb_gdt_ad_logo);
            gdtAdLogoImg.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(startupAd.getLogo_url())) {
            ImageLoader2.getInstance().display(this, gdtAdLogoImg, startupAd.getLogo_url(), 0);
            gdtAdLogoImg.setVisibility(View.VISIBLE);
        }

        // For a self video ad, the download task is looked up by creative id, or rebuilt from the
        // bean and the cache folder when absent. The video starts only if the file exists.
        // Otherwise no image is loaded either, and only the ring runs.
        if (isSelfVideoAd(startupAd)) {
            DownloadManager2 downloadComponent = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
            DownloadTask task = downloadComponent.getTaskByTaskId(startupAd.getCreative_id());
            if (task == null) {
                task = ShareHelper.toWelcomeInfoWithUser(startupAd, downloadComponent.getCacheDir(AppContext.getContext()));
            }
            if (task != null) {
                String path = task.getFilePath();
                if (new File(path).exists()) {
                    showVideoAd(path, startupAd);
                }
            }
        } else {
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .set(GifOptions.DISABLE_ANIMATION, false)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            ImageLoader2.getInstance().display(this, startupAdImage, startupAd.getLogo(), options);
        }
        TimingRingProgressView timingView = (TimingRingProgressView) lytStartupAd.findViewById(R.id.trp_startup_ad_countdown_view);
        timingView.setVisibility(View.VISIBLE);
        timingView.setTimingProgressListener(this);
        // Ring and touch listeners are attached after the content is set up, whichever branch ran
        // above.
        timingView.setTotalTime(showTime * 1000);// 单位毫秒
        timingView.setOnTouchListener(new AdTouchListener(TYPE_AD_ACTION, startupAd, startupAdImage, timingView));
        bottomLyt.setOnTouchListener(new AdTouchListener(TYPE_DEFAULT, startupAd, startupAdImage, timingView));
        moreTxt.setOnTouchListener(new AdTouchListener(TYPE_MORE, startupAd, startupAdImage, timingView));
        return true;
    }

    /**
     * SDK splash path. It inflates the shared stub, lets AdManager fill splashContainer, and
     * returns the result of loadSplashAd. Unlike the own-ad paths, it removes msgGoMain only in
     * onADPresent, so a timed entry that is already queued can still fire while the SDK loads. The
     * ring starts only once the SDK reports the ad as presented.
     */
    private boolean showSdkAdView(ViewStub stub, AdBean startupAd) throws Throwable {
        DebugLog.w(logTag, "showSdkAdView");
        RelativeLayout lytStartupAd;
        if (stub == null) {
            lytStartupAd = null;
        } else {
            lytStartupAd = (RelativeLayout) stub.inflate();
        }
        if (lytStartupAd == null) {
            return false;
        }
        FrameLayout.LayoutParams bottomLyt = (FrameLayout.LayoutParams) lytStartupAd.getLayoutParams();
        bottomLyt.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_110);
        lytStartupAd.setLayoutParams(bottomLyt);
        splashContainer = (ViewGroup) lytStartupAd.findViewById(R.id.splash_container);
        ImageView gdtAdLogoImg = (ImageView) lytStartupAd.findViewById(R.id.iv_kg_startup_gdt_ad_logo_img);
        ImageView bbLogo = (ImageView) lytStartupAd.findViewById(R.id.bb_welcome_ad_logo);
        TextView timeTxt = (TextView) findViewById(R.id.trp_startup_ad_time_txt);
        View timeView = findViewById(R.id.trp_startup_ad_time_view);
        TimingRingProgressView timingView = (TimingRingProgressView) lytStartupAd.findViewById(R.id.trp_startup_ad_countdown_view);
        // 这几个来源的开屏广告固定显示 5 秒，倒计时不响应点击
        boolean useFixedDuration;
        if (startupAd.getSource() != 150004 && startupAd.getSource() != 150005 && startupAd.getSource() != 150006) {
            useFixedDuration = false;
        } else {
            useFixedDuration = true;
        }
        // For the fixed-duration sources the ring gets no touch listener and cannot skip.
        // startupAdImage may be null here, which puts zero width and height into the click trace.
        if (!useFixedDuration) {
            timingView.setOnTouchListener(new AdTouchListener(TYPE_AD_ACTION, startupAd, startupAdImage, timingView));
        }
        CalendarInfo calendarInfo = new CalendarInfo();
        calendarInfo.refresh();
        timeTxt.setTextColor(Color.WHITE);
        // Inflated without a parent; loadSplashAd receives it together with the time view.
        View bottomArea = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.splash_bottom_area, null);
        return AdManager.getInstance().loadSplashAd(this, splashContainer, timeView, bottomArea, startupAd.getSource(),
                startupAd.getPosition(), delayEnterTime, new ThirdSdkAdAssistant.SdkSplashADListener() {
                    @Override
                    public void onADClicked(String adId, boolean noJump) {
                        DebugLog.w(logTag, startupAd.getSource() + "  onADClicked");
                        if (!noJump) {
                            isJumpingToAd = true;
                        }
                        StatisticsDeliver.sendClickStatistics(AppLifeStatistics.getInstance().getEnterType(), startupAd, null, 4, 401, 100);
                    }

                    @Override
                    public void onADDismissed(String adId) {
                        DebugLog.w(logTag, "onADDismissed \uff1a " + isJumpingToAd + " canJumpImmediately:: " + canJumpImmediately);
                        // Dismissal enters the main screen unless a landing page was opened and
                        // the screen has not resumed since. In that case onResume does the entry.
                        if (!isJumpingToAd || canJumpImmediately) {
                            resetAdState();
                        }
                    }

                    @Override
                    public void onADExposure(String adId) {
                        DebugLog.w(logTag, "onADExposure");
                        if (startupAd != null) {
                            StatisticsDeliver.reportClientShowWithStartType(AppLifeStatistics.getInstance().getEnterType(), startupAd);
                        }
                    }

                    @Override
                    public void onADPresent(String adId) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w("ApplicationInit", "onADPresent");
                        }
                        isShowingAd = true;
                        if (mainHandler != null) {
                            if (DebugLog.isDebug()) {
                                DebugLog.w("ApplicationInit", "removeMessages MSG_GO_MAIN");
                            }
                            mainHandler.removeMessages(msgGoMain);
                        }
                        if (startupAd != null) {
                            startupAd.setPid(adId);
                        }
                        if (timeView != null) {
                            timeView.setVisibility(View.VISIBLE);
                        }
                        if (timeTxt != null) {
                            if (calendarInfo != null) {
                                timeTxt.setText(calendarInfo.getText());
                            }
                        }
                        if (timingView != null) {
                            timingView.setVisibility(View.VISIBLE);
                            timingView.setTimingProgressListener(BaseWelcomeActivity.this);
                            timingView.setTotalTime(useFixedDuration ? 5000L : splashWaitTime);
                        }
                    }

                    @Override
                    public void onADTick(String adId, long millisUntilFinished) {
                        DebugLog.w(logTag, "onADTick : " + millisUntilFinished);
                    }

                    @Override
                    public void onNoAD(String adId, int errorCode, String errorMsg) {
                        DebugLog.e(logTag, "onNoAD errorCode : " + errorCode + "  errorMsg : " + errorMsg);
                        if (startupAd != null) {
                            showAdDataReserve(startupAd);
                        }
                    }
                });
    }

    /**
     * The launch screen opts out of font scaling, skin changes and status bar compat through these
     * three base-activity hooks.
     */
    @Override
    public boolean isSupportUpdataFontScale() {
        return false;
    }

    @Override
    public boolean isSupportSkinChange() {
        return false;
    }

    @Override
    public boolean isSupportStatusBarCompat() {
        return false;
    }

    /**
     * show video ad
     *
     * @param cachePath
     * @param startupAd
     */
    private void showVideoAd(String cachePath, AdBean startupAd) {
        // Skipped while the base activity reports the background state. Otherwise it inflates the
        // video stub and creates a player whose callbacks come back to this class, so
        // onPlayFinished later ends in resetAdState.
        if (isActivityInBackgroundStatus) {
            return;
        }
        ViewStub stubVideoArea = (ViewStub) findViewById(R.id.id_ad_video_area_stub);
        View videoLayout = stubVideoArea.inflate();
        FrameLayout videoArea = (FrameLayout) videoLayout.findViewById(R.id.id_ad_video_area);
        View coverView = videoLayout.findViewById(R.id.id_ad_video_cover);
        videoPlayer = new AdWelcomePlayManager(this, coverView, videoArea, this);
        videoPlayer.initPlayer(startupAd.getStatisticFromSource());
        videoPlayer.playAd(cachePath, startupAd);
    }

    /**
     * 显示启动广告
     *
     * @param startupAd
     */
    private void loadStartupAdView(AdBean startupAd) {
        // Runs on the main thread from MainHandler for msgAdReady. Each early exit reports its own
        // show-empty code: 10 for a null bean, 9 when the main screen is already chosen, and 1
        // when the context cannot be used for image loading.
        if (startupAd == null) {
            StatisticsDeliver.sendShowEmpty(10, "startupAd == null");
            return;
        }
        if (readyToShowMainPage.get()) {
            StatisticsDeliver.sendShowEmpty(9, "isReadyToShowMainPage");
            return;
        }
        if (!ImageLoader.isValidContext(this)) {
            StatisticsDeliver.sendShowEmpty(1, "isValidContextForGlide");
            return;
        }
        try {
            // Replaces the whole content view with the startup page; all the stubs looked up below
            // belong to this layout.
            setContentView(R.layout.kg_v1_startup_page);
            if (DebugLog.isDebug()) {
                DebugLog.d(logTag, "loadStartupAdView adId:" + startupAd.get_id() + " url:" + startupAd
                        .getLogo() + " EnterAppType : " + AppLifeStatistics.getInstance().getEnterType());
            }
            ViewStub stubStartupAdView = (ViewStub) findViewById(R.id.stub_startup_ad_view);
            // Sources that AdManager knows as SDK ids take the SDK path, and a failure there falls
            // back to the next list entry with code 6. Own ads use showApiAdView, whose failure
            // only reports code 7.
            if (AdManager.getInstance().isValidAdId(startupAd.getSource())) {
                if (!showSdkAdView(stubStartupAdView, startupAd)) {
                    showAdDataReserve(startupAd);
                    StatisticsDeliver.sendShowEmpty(6, "showSdkAdView Exception");
                }
            } else if (!showApiAdView(stubStartupAdView, startupAd)) {
                StatisticsDeliver.sendShowEmpty(7, "showApiAdView Exception");
            }
        } catch (Throwable e) {
            DebugLog.e(logTag, "loadStartupAdView message:" + e.getMessage());
            e.printStackTrace();
            StatisticsDeliver.sendShowEmpty(8, e.getMessage());
            resetAdState();
        }
    }

    /**
     * Fallback after an SDK ad fails: tries the entry right after adBean in adDataList. For a list
     * [A, B, C] where A fails, lastIndex is 0, so B is tried and A is removed, which leaves [B,
     * C]. If C fails there is no next entry and nothing happens. Nothing happens either while
     * isAdShowing is true.
     */
    private void showAdDataReserve(AdBean adBean) {
        if (CollectionUtil.empty(adDataList)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(logTag, " showAdDataReserve : adDataList is null");
            }
            return;
        }
        int lastIndex = adDataList.indexOf(adBean);
        if (DebugLog.isDebug()) {
            DebugLog.e(logTag, " showAdDataReserve : lastIndex : " + lastIndex + " : " + splashContainer
                    .getChildCount());
        }
        AdBean commonAdBean = null;
        if (lastIndex >= 0 && (lastIndex + 1) < adDataList.size()) {
            commonAdBean = adDataList.get(lastIndex + 1);
        }
        if (!isAdShowing() && commonAdBean != null) {
            adDataList.remove(adBean);
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            if (DebugLog.isDebug()) {
                DebugLog.e(logTag, " showAdDataReserve : " + commonAdBean.getSource());
            }
            // The next entry goes through the cached-video path, or, for other ads, through
            // showAdData on a pool thread, since showAdData may load a bitmap before posting.
            if (isSelfVideoAd(commonAdBean)) {
                showVideoAdIfCached(commonAdBean, false);
            } else {
                AdBean finalCommonAdBean = commonAdBean;
                ThreadPools.getInstance().post(() -> showAdData(BaseWelcomeActivity.this, finalCommonAdBean, false));
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.e(logTag, " showAdDataReserve isshowAd() : " + isAdShowing() + ", commonAdBean : " + commonAdBean);
            }
        }
    }

    /**
     * Turns a tap on an ad view into a click with a trace. It records the raw down point and time,
     * and on up works out the press length: a down at 1000 ms and an up at 1180 ms gives 180.
     * Returning true consumes every event, so the view's own click handling does not run.
     */
    public class AdTouchListener implements View.OnTouchListener {

        public long downTime = 0;
        public int downX = 0;
        public int downY = 0;
        public int upX = 0;
        public int upY = 0;
        public long touchDuration;
        public AdBean ad;
        public ImageView imageView;
        public TimingRingProgressView timingView;
        public int clickType;

        /**
         * 广告点击跳转
         *  @param clickType 0=广告区域，1=更多区域，2=倒计时
         * @param ad        广告bean
         * @param imageView 广告图
         * @param timingView    倒计时view
         */
        public AdTouchListener(int clickType, AdBean ad, ImageView imageView, TimingRingProgressView timingView) {
            this.ad = ad;
            this.imageView = imageView;
            this.timingView = timingView;
            this.clickType = clickType;

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only down and up are tracked; move and cancel are ignored, so a press that slides
            // but lifts on the view still counts as a click.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchDuration = System.currentTimeMillis() - downTime;
                    upX = (int) event.getRawX();
                    upY = (int) event.getRawY();
                    handleAdClick();
                    break;
            }
            return true;
        }

        /**
         * Stops the ring first. It then fills the bean's click trace with the press length, the
         * raw down and up points, and the image's measured size (0 by 0 when there is no image).
         * It also stores the play durations for the current URL from PlayStatistics, all before
         * any navigation.
         */
        private void handleAdClick() {
            if (timingView != null) {
                timingView.stopCountdown();
            }
            int imageW = 0;
            int imageH = 0;
            if (imageView != null) {
                imageW = imageView.getMeasuredWidth();
                imageH = imageView.getMeasuredHeight();
            }
            ad.setTrackReplaceForXy((int) touchDuration, downX, downY, upX, upY, imageW, imageH);
            String url = PlayStatistics.getInstance().getPlayUrl();
            ad.setPlayDuration(PlayStatistics.getInstance().getPlayDurationByUrl(url));
            ad.setTotalDuration((PlayStatistics.getInstance().getUrlPlayDuration(url)));
            //广告跳转
            if (clickType == TYPE_AD_ACTION) {
                // A ring tap resets state, enters the main screen and reports code 402. Image and
                // more taps go to showMainAfterAd, which carries the ad into the main screen.
                skipAdAndEnter(ad);
            } else {
                if (clickType == TYPE_MORE) {
                    StatisticsReporter.sendEvent("event_ad_client_more_click");
                }
                showMainAfterAd(ad);
            }
        }
    }

    /**
     * Of the player callbacks, only the finish callback is acted on; prepare, start and progress
     * are ignored.
     */
    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayProgress(int currentTime, int duration) {

    }

    /**
     * Ends the video ad and enters the main screen whether or not it played.
     */
    @Override
    public void onPlayFinished(boolean played) {
        resetAdState();
    }

    /**
     * reset ad state
     */
    private void resetAdState() {
        // Both ad flags are cleared before enterMainPage so that isAdShowing no longer blocks it.
        // Entry still stops if readyToShowMainPage or isAdPending is set.
        isShowingAd = false;
        isJumpingToAd = false;
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
        enterMainPage();
    }


    /**
     * The skip report, code 402, is sent after the entry attempt; SDK clicks use 401 with the same
     * other codes.
     */
    private void skipAdAndEnter(AdBean ad) {
        resetAdState();
        StatisticsDeliver.sendClickStatistics(AppLifeStatistics.getInstance().getEnterType(), ad, null, 4, 402, 100);
    }

    /**
     * 从广告页跳转至主界面 还需处理来自deep link的uri的跳转
     */
    private void showMainAfterAd(AdBean ad) {
        // Clears only isShowingAd, so a landing-page jump that is still pending keeps blocking
        // entry.
        isShowingAd = false;
        showMainActivity(ad);
    }

    /**
     * Checks that an image ad can be shown, then queues it for the main thread. The image checks
     * run for ads that are neither self videos nor SDK ids, or for any ad when isforeShow is set.
     * Returns true once msgAdReady is scheduled, and false for an empty image URL (the bean is
     * then deleted), an unusable bitmap, or a missing handler.
     */
    public boolean showAdData(BaseWelcomeActivity mContext, final AdBean ad, boolean isforeShow) {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "showAdData:" + ad.getSource());
        }
        if (!isSelfVideoAd(ad) && !AdManager.getInstance().isValidAdId(ad.getSource()) || isforeShow) {
            String imgUrl = ad.getLogo();
            // Starts a disk-only preload on the main thread when the URL is not yet cached.
            // mContext only guards this step, and showVideoAdIfCached passes null.
            if (mContext != null && !TextUtils.isEmpty(imgUrl) && !ImageLoader2.getInstance().isCached(AppContext.getContext(), imgUrl)) {
                UIHandlerUtils.getInstance().executeInMainThread(() -> {
                    if (mContext != null) {
                        ImageLoaderFactory.getLoader(AppContext.getContext()).request().load(imgUrl).setDiskCache(true).options(DiskCacheStrategy.DATA).preload();
                    }
                });
            }
            if (StringUtils.isEmpty(imgUrl)) {
                StatisticsDeliver.sendShowEmpty(2, "imgUrl is Empty");
                ad.deleteBean();
                return false;
            }
            // An uncached image is fetched as a bitmap here, and a null result or zero height
            // stops with code 3. Images that are already cached skip this check.
            if (!ImageLoader2.getInstance().isCached(this, imgUrl)) {
                Bitmap loadedImage = ImageLoader2.getInstance().getBitmap(this, imgUrl);
                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, "showThirdAdData onLoadingComplete : " + (loadedImage == null ? "null" : loadedImage.getHeight()));
                }
                if (loadedImage == null || loadedImage.getHeight() <= 0) {
                    StatisticsDeliver.sendShowEmpty(3, "bitmap == null || bitmap.getHeight() <= 0");
                    return false;
                }
            }
        }

        if (mainHandler != null) {
            ShowAdTask showAdTask = new ShowAdTask(ad);
            // In landscape the task is posted to the decor view 10 ms later; in portrait it runs
            // at once.
            if (CommonTools.isLandscape(getApplicationContext())) {
                getWindow().getDecorView().postDelayed(showAdTask, 10);
            } else {
                showAdTask.run();
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Hands its bean to mainHandler as msgAdReady. The handler is checked again when the task
     * runs, because the delayed landscape post can land after onStop has cleared it.
     */
    public class ShowAdTask implements Runnable {
        public final AdBean ad;

        public ShowAdTask(AdBean ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            if (mainHandler != null) {
                Message msg = mainHandler.obtainMessage(msgAdReady);
                msg.obj = ad;
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sends the splash ad request unless the device is offline or the remote flag
     * bobo_ad_splash_is_open (default on) is off. Each path reports a splash-default code with
     * failureStage: 7 for offline, 10 for disabled, 8 for request sent. checkExpiredStartupAds
     * calls it from a pool thread.
     */
    public void requestStartupAd() {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            StatisticsDeliver.sendSplashStartDefault(failureStage, 7);
            MainHandler handler = mainHandler;
            if (handler != null) {
                // Clearing the queue first drops any delayed msgGoMain or queued ad, so only the
                // immediate entry is left.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(msgGoMain);
            }
            return;
        }
        boolean isOpen = BoboConfig.getInstance().getBoolean("bobo_ad_splash_is_open", true);
        if (!isOpen) {
            StatisticsDeliver.sendSplashStartDefault(failureStage, 10);
            MainHandler handler = mainHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(msgGoMain);
            }
            return;
        }
        // The request and its callback are created once and reused; the same value 100 is passed
        // here and to getAdJson.
        if (adRequest == null) {
            adRequest = new AdRequest(100, new AdRequestCallback(this));
        }
        requestTime = System.currentTimeMillis();
        adRequest.setRequestType(2);
        adRequest.setAdJson(AdManager.getInstance().getAdJson(100));
        adRequest.request();
        StatisticsDeliver.sendSplashStartDefault(failureStage, 8);
    }

    /**
     * Receives the splash ad list and keeps a weak reference to the activity that it checks before
     * showing anything. It reads mainHandler and requestTime from the enclosing activity.
     */
    public class AdRequestCallback implements AdRequest.AdLoadCallback {
        public WeakReference<BaseWelcomeActivity> activityRef;

        public AdRequestCallback(BaseWelcomeActivity baseWelcomeActivity) {
            this.activityRef = new WeakReference<>(baseWelcomeActivity);
        }

        @Override
        public void onAdLoaded(List<AdBean> beans, String originalResponseData) {
            if (DebugLog.isDebug()) {
                DebugLog.d(logTag, "onSuccess : " + beans);
            }
            BaseWelcomeActivity baseWelcomeActivity = activityRef.get();
            // A null or empty list reports error 1 with the elapsed time and the raw response,
            // then enters the main screen at once, before the activity is checked.
            if (CollectionUtil.empty(beans)) {
                StatisticsDeliver.sendRequestError(1, System.currentTimeMillis() - requestTime, "adDataList == null || adDataList.size() = 0 : " + (beans == null ? "null" : beans.size()) + " serverResult : " + originalResponseData);
                if (mainHandler != null) {
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.sendEmptyMessage(msgGoMain);
                }
                return;
            }
            // A cleared or finishing activity only reports error 2, and nothing is queued.
            if (baseWelcomeActivity == null || baseWelcomeActivity.isFinishing()) {
                StatisticsDeliver.sendRequestError(2, System.currentTimeMillis() - requestTime, "onSuccess : baseWelcomeActivity == null : " + (baseWelcomeActivity == null ? "null" : baseWelcomeActivity.isFinishing()));
            } else {
                handleAdList(beans, baseWelcomeActivity);
            }
        }

        @Override
        public void onFailure(NetException error) {
            if (DebugLog.isDebug()) {
                DebugLog.d(logTag, "onFailure : " + error.getMessage());
            }
            BaseWelcomeActivity baseWelcomeActivity = activityRef.get();
            if (baseWelcomeActivity != null && !baseWelcomeActivity.isFinishing()) {
                baseWelcomeActivity.isShowingAd = false;
            }
            StatisticsDeliver.sendRequestError(3, System.currentTimeMillis() - requestTime, "errorCode : " + error.getErrorCode() + " statusCode : " + error.getStatusCode() + " errorMsg : " + error.getMessage());
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.sendEmptyMessage(msgGoMain);
            }
        }

        /**
         * Walks the list in order and does two things for each entry. Own ads (source 0) are saved
         * and their creative fetched ahead, by download for videos and by disk preload for images.
         * Then at most one entry is chosen for display. Expired stored ads are purged in finally
         * even when an entry throws.
         */
        private void handleAdList(List<AdBean> beans, BaseWelcomeActivity baseWelcomeActivity) {
            try {
                baseWelcomeActivity.adDataList = beans;
                StatisticsDeliver.sendRequest(beans.size(), System.currentTimeMillis() - requestTime);
                if (DebugLog.isDebug()) DebugLog.d(logTag, "onResponseSuccess");
                boolean isShowedData = false;
                for (int i = 0; i < beans.size(); i++) {
                    AdBean adBean = beans.get(i);
                    if (adBean.getSource() == 0) {
                        // saveBean returns the stored bean, which replaces the local entry for the
                        // rest of this pass; adDataList still holds the object from the response.
                        adBean = adBean.saveBean();
                        if (baseWelcomeActivity.isSelfVideoAd(adBean)) {
                            DownloadHelper.downloadCreative(baseWelcomeActivity, adBean);
                        } else {
                            String imgUrl = adBean.getLogo();
                            if (!TextUtils.isEmpty(imgUrl) && !ImageLoader2.getInstance().isCached(AppContext.getContext(), imgUrl)) {
                                UIHandlerUtils.getInstance().executeInMainThread(() -> {
                                    if (baseWelcomeActivity != null) {
                                        ImageLoaderFactory.getLoader(AppContext.getContext()).request().load(imgUrl).setDiskCache(true).options(DiskCacheStrategy.DATA).preload();
                                    }
                                });
                            }
                        }
                    }
                    //开屏预缓存的自有视频广告只存储，不播放
                    if (baseWelcomeActivity.isSelfVideoAd(adBean)) {
                        isShowedData = baseWelcomeActivity.showVideoAdIfCached(adBean, isShowedData);
                    } else if (!isShowedData && !(adBean.isPre_cache() && adBean.getSource() == 0)) {
                        isShowedData = true;
                        //只展示第一条广告
                        baseWelcomeActivity.showAdData(baseWelcomeActivity, adBean, false);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception reports error 4 and ends the loop, so entries after the failing
                // one are neither cached nor shown.
                StatisticsDeliver.sendRequestError(4, TimeUtils.nowMillis() - requestTime, e.getMessage());
            } finally {
                BbAdBean.deleteExpiredAd();
            }
        }
    }

    /**
     * 使用广告的到期时间，直接删除过期的开屏广告
     */
    public void checkExpiredStartupAds() {
        // Runs on a pool thread. When more than getMinWaitTime ms have passed since
        // kg_last_startup_time (a missing value reads as -1), it requests ads and deletes stored
        // ads past their end time, clearing the download tip of expired self videos. Otherwise it
        // reports code 9 and sends no request.
        ThreadPools.getInstance().post(() -> {
            long lastRequestTime = ConfigManager.getStore().getLong("kg_last_startup_time", -1L);
            long curTime = System.currentTimeMillis();
            if (curTime - lastRequestTime > getMinWaitTime()) {
                requestStartupAd();
                List<? extends AdBean> overEnds = BbAdBean.getOverEndTimeStartupAds();
                for (AdBean bean : overEnds) {
                    // The list is filtered again against TimeUtils.now, so only beans whose end
                    // time has already passed are deleted.
                    if (bean != null && TimeUtils.now() > bean.getEnd_time()) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(logTag, "check ad end time:" + bean.getCreative_id() + " creativeType:" + bean.getCreative_type() + " endTime:" + bean.getEnd_time());
                        }
                        if (isSelfVideoAd(bean)) {
                            ((DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download")).dismissTip(bean.getCreative_id());
                        }
                        bean.deleteBean();
                    }
                }
            } else {
                StatisticsDeliver.sendSplashStartDefault(failureStage, 9);
            }
        });
    }

    /**
     * 获取两次请求广告数据的最小时间间隔 子类可以重写该方法
     *
     * @return
     */
    public long getMinWaitTime() {
        // With the base value 0, almost every call to checkExpiredStartupAds sends a request; a
        // subclass returning 60000 would skip requests made within a minute of the stored time.
        return 0L;
    }

    /**
     * Posts to the decor view, or to a new plain view if the decor view cannot be obtained, and
     * from there schedules msgGoMain after delayEnterTime. The time left since onCreate (for
     * example 2000 - 600 = 1400 ms) is only logged; the delay used is delayEnterTime itself.
     */
    public void showMainActivityDelayed() {
        View view = null;
        try {
            view = getWindow().getDecorView();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (view == null) {
            view = new View(this);
        }
        view.post(() -> {
            long gap = System.currentTimeMillis() - startTime;
            gap = delayEnterTime - gap;
            if (DebugLog.isDebug()) {
                DebugLog.e(logTag, "showMainActivity gap = " + gap + "; delayEnterTime = " + delayEnterTime + "; showAdWaitingTime = " + showAdWaitTime);
            }
            if (mainHandler != null) {
                mainHandler.sendEmptyMessageDelayed(msgGoMain, delayEnterTime);  //延时进入主界面;
            }
        });
    }

    /**
     * VersionIntroCallback calls this with the raw response body after a successful request.
     */
    public abstract void showVersionIntro(String data);

    /**
     * Last step to the main screen. It returns at once while isAdShowing is true, then sets
     * readyToShowMainPage, so later calls also return. The welcome screen then finishes without
     * animation and schedules a flush of cached stats, whether a new activity was started or not.
     */
    public void showMainActivity(AdBean ad) {
        if (DebugLog.isDebug()) {
            DebugLog.e(logTag, " showMainActivity");
        }
        if (isAdShowing()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "showMainActivity : " + readyToShowMainPage.get() + " isShowAd : " + isShowingAd + " isJumpToAd : " + isJumpingToAd + " : " + isAdPending.get());
            }
            return;
        }
        readyToShowMainPage.set(true);// 准备要显示主页
        // Pending bitmap tasks are cancelled because this screen is about to finish.
        BitmapCache.getInstance().cancelRunningTasks();
        // A shared-text launch is turned into the app's video_publish link and set as the intent
        // data, so the scheme check below also sees it.
        Uri sendShareUri = getSendShareUri();
        if (sendShareUri != null) {
            getIntent().setData(sendShareUri);
        }
        String scheme = null;
        boolean isFromDeepLink = false;
        if (getIntent() != null && getIntent().getData() != null) {
            scheme = getIntent().getData().getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                isFromDeepLink = SyvaZoHelper.isAppScheme(scheme);
            }
        }
        // When the push screen is visible and there is no app-scheme link, only an EventBus
        // PushEvent is posted and MainActivity is not started.
        boolean isVisible = PushClient.shared().isVisible();
        if (isVisible && !isFromDeepLink) {
            EventBus.getDefault().post(new PushEvent());
        } else {
            Intent intent = new Intent(BaseWelcomeActivity.this, MainActivity.class);
            // Only own ads go in as a Serializable extra. Third-party SDK ads are handed to
            // AdJumpHandler after the start.
            if (ad != null && ad.getThridSdkAdBean() == null) {
                intent.putExtra("paramsBoboAd", (Serializable) ad);
            }
            // The share link is rebuilt from the same extra text, so it matches the data set
            // above.
            sendShareUri = getSendShareUri();
            if (sendShareUri != null) {
                intent.putExtra("send_share_action", sendShareUri);
            }
            // Deep-link fields are copied even when no link was handled, using the defaults of a
            // fresh SyvaZoInfo. deep_link_insert_feed is always true, and the video id is added
            // only when isInsertFeed is set.
            intent.putExtra("bundle_scheme_jump", syvaZoInfo);
            intent.putExtra("deep_link_scheme_page", syvaZoInfo.schemeFromPageName);
            intent.putExtra("deep_link_insert_feed", true);
            if (syvaZoInfo.isInsertFeed) {
                intent.putExtra("deep_link_insert_feed_video_id", syvaZoInfo.fromSchemeVideoId);
            }
            intent.putExtra("showTab", syvaZoInfo.schemeHomePageTabIndex);
            intent.putExtra("showTabSub", syvaZoInfo.schemeHomePageTabSubIndex);
            intent.putExtra("is_to_bbtrade", syvaZoInfo.toBBTrade);
            if (!skipGameCenterExtras) {
                intent.putExtra("is_to_gamecenter", syvaZoInfo.toGameCenter);
                intent.putExtra("is_to_cm_gamecenter", syvaZoInfo.toCmGameCenter);
                intent.putExtra("is_to_gamecenter_scheme", syvaZoInfo.toGameCenterOriginalSchemeUrl);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            IntentUtils.safeStartActivity(BaseWelcomeActivity.this, intent);
        }
        // The third-party click uses previewImage, which only showStartupAdView sets, and the same
        // 4/401/100 codes as onADClicked.
        if (ad != null && ad.getThridSdkAdBean() != null) {
            AdJumpHandler.handleClickInternal(AppLifeStatistics.getInstance().getEnterType(), previewImage, this, ad, 4, 401, 100);
        }
        BaseWelcomeActivity.this.finish();
        BaseWelcomeActivity.this.overridePendingTransition(0, 0);
        StatisticCacheSync.scheduleFlush();
    }

    public Uri getSendShareUri() {
        if (getIntent().getAction() == Intent.ACTION_SEND) {
            String[] tags = ChannelProxy.getInstance().getTags();
            Intent intent = getIntent();
            if (tags != null && tags.length > 0 && intent.getAction() == Intent.ACTION_SEND) {
                String videoPublishUrl = tags[0] + "://" + "bb.web" + "/" + "video_publish";
                return Uri.parse(videoPublishUrl + "?needLogin=1&url=" + Uri.encode(intent.getStringExtra(Intent.EXTRA_TEXT)));
            }
        }
        return null;
    }

    /**
     * For a URI, only an app scheme with the bb.web authority is acted on: the link is resolved
     * into syvaZoInfo, entry type 3 is recorded, the link is reported, and the result's flag is
     * returned. Any other URI returns true with nothing recorded. For null, the entry type comes
     * from the wifiCalendarEnter extra (7) or from welcome_start_type (default 1).
     */
    public boolean handleSchemeUri(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            if (DebugLog.isDebug()) {
                Log.e("intent", "schemed = " + scheme);
                Log.e("intent", "authority = " + authority);
            }

            if (SyvaZoHelper.isAppScheme(scheme) && TextUtils.equals("bb.web", authority)) {
                syvaZoInfo = SyvaZoHelper.tryJump(this, uri.toString(), failureStage);
                AppLifeStatistics.getInstance().enterApp(3);
                StatisticsReporter.getInstance().reportDeepLink(uri.toString());
                return syvaZoInfo.flag;
            }
        } else {
            if (getIntent().getBooleanExtra("wifiCalendarEnter", false)) {
                AppLifeStatistics.getInstance().enterApp(7);
            } else {
                int enterType = getIntent().getIntExtra("welcome_start_type", 1);
                AppLifeStatistics.getInstance().enterApp(enterType);
            }
        }
        return true;
    }

    /**
     * Static startup setup that onCreate runs. The app context and the database come first because
     * every later step reads AppContext.getContext(). Networking is set up only if it has not been
     * set up yet; the other steps run on every call.
     */
    public static void initAppModules(Context context) {
        if (!AppContext.isInitialized() && context != null) {
            AppContext.init(context.getApplicationContext());
        }

        DatabaseInitializer.ensureDatabase(AppContext.getContext());

        //初始化组件
        AppComponents.getInstance().registerComponents();
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            //初始化网络
            NetModuleConfig netModuleConfig = new NetModuleConfig
                    .Builder(AppContext.getContext(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new BbNetExtraBusinessImpl())
                    .build();
            netModuleConfig.executeInit();
        }
        // The calendar notification's closed flag is reset to false on every launch, before the
        // notification is shown.
        AppPreferences.getInstance().putBoolean("kg_wifi_calendar_closed", false);
        WifiCalendarNotification.getInstance(AppContext.getContext()).showNotification(new NotificationConfig());
        //预缓存
        PreCacheController.getInstance().init(AppContext.getContext());
        //初始化用户
        UserHelper.getInstance().restoreCachedUser();
        // The upload service is started only when one of these two switches is on and the
        // component is registered; a null context falls back to AppContext.
        if (BbFriendsUtils.isRestricted() || ShootSwitch.isUserShootEnabled()) {
            //初始化上传
            UploadService uploadService = (UploadService) ServiceLocator.getInstance().getComponent("component.bobo.upload");
            if (uploadService != null) {
                uploadService.initialize(context == null ? AppContext.getContext() : context);
            }
        }
        RedPacketCache.getInstance().initialize();
    }

    /**
     * Returns the updated already-shown flag. A pre-cache bean is only downloaded. Otherwise the
     * task is found by creative id or rebuilt, with an empty folder when there is no download
     * component. An existing file is shown through showAdData if nothing was shown yet; a missing
     * file clears the tip and restarts the download, and the flag stays as it was.
     */
    private boolean showVideoAdIfCached(AdBean adBean, boolean isShowedData) {
        if (adBean.isPre_cache()) {
            if (DebugLog.isDebug()) {
                DebugLog.i("BaseWelcomeActivity", "缓存视频广告:" + adBean.getCreative_id());
            }
            DownloadHelper.downloadCreative(this, adBean);
        } else {
            DownloadManager2 downloadComponent = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
            DownloadTask task = null;
            if (downloadComponent != null) {
                task = downloadComponent.getTaskByTaskId(adBean.getCreative_id());
            }
            if (task == null) {
                task = ShareHelper.toWelcomeInfoWithUser(adBean, downloadComponent == null ? "" : downloadComponent.getCacheDir(AppContext.getContext()));
            }
            if (new File(task.getFilePath()).exists()) {
                if (!isShowedData) {
                    isShowedData = true;
                    if (DebugLog.isDebug()) {
                        DebugLog.i("BaseWelcomeActivity", "播放视频广告 :" + adBean.getCreative_id());
                    }
                    showAdData(null, adBean, false);
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.i("BaseWelcomeActivity", "视频广告文件不存在，重新缓存 :" + adBean.getCreative_id());
                }
                if (downloadComponent != null) {
                    downloadComponent.dismissTip(adBean.getCreative_id());
                }
                DownloadHelper.downloadCreative(this, adBean);
            }
        }
        return isShowedData;
    }

    public void enterMainPage() {
        // Entry without an ad; showMainActivity still applies its isAdShowing gate.
        showMainActivity(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result coming back to this screen finishes it without animation and flushes cached
        // stats, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebug())
            DebugLog.d(logTag, "-->onActivityResult " + requestCode + " resultCode=" + resultCode + " requestCode:" + requestCode);
        finish();
        overridePendingTransition(0, 0);
        StatisticCacheSync.scheduleFlush();
    }

    /**
     * Forwards the body to showVersionIntro only when the tag is TAG_VERSION_INTRO and the
     * activity can still be reached through the weak reference; failures are ignored. Being a
     * static class, it holds no implicit reference to the activity.
     */
    public static class VersionIntroCallback extends StringCallback {
        public static final String TAG_VERSION_INTRO = "tag_request_version_update_intro";
        public WeakReference<BaseWelcomeActivity> activityRef;
        public String tag;

        public VersionIntroCallback(String tag, BaseWelcomeActivity baseWelcomeActivity) {
            this.activityRef = new WeakReference<>(baseWelcomeActivity);
            this.tag = tag;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String info = response.getBody();
            BaseWelcomeActivity mainActivity = activityRef.get();
            if (mainActivity == null) {
                return;
            }
            if (tag.equals(TAG_VERSION_INTRO)) {
                mainActivity.showVersionIntro(info);
            }
        }

        @Override
        public void onFailure(NetException error) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets an existing video player fit its size to the new configuration.
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            videoPlayer.updateSize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startTime is taken before super so that it includes the base class setup. Remote config
        // then replaces the timing defaults, and mainHandler is created last.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        initAppModules(getApplicationContext());
        delayEnterTime = BoboConfig.getInstance().getLong("bb_splash_request_wait_time", 2000L);
        // Defaults to three quarters of the configured request wait, so 2000 gives 1500 and 4000
        // gives 3000.
        showAdWaitTime = BoboConfig.getInstance().getLong("bb_splash_show_ad_wait_time", (long) (delayEnterTime * 0.75));
        // The config value is in seconds, so the default of 3 becomes 3000 ms.
        splashWaitTime = BoboConfig.getInstance().getInt("bb_sdk_splash_wait_time", 3) * 1000;
        mainHandler = new MainHandler(BaseWelcomeActivity.this);

    }

    /**
     * MainHandler calls this for every message before its own handling; msgGoMain and msgLoadAd
     * are left entirely to it.
     */
    public abstract void handleMessageImpl(Message msg);


    public boolean isSelfVideoAd(AdBean startupAd) {
        // Own ads (source 0) with creative type 2 or 7 count as self video ads; source 0 with type
        // 6 does not. Only these take the download and cached-file path.
        return (startupAd.getSource() == 0 &&
                (startupAd.getCreative_type() == 2
                        || startupAd.getCreative_type() == 7));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //防呆操作，阻拦返回键和Home键的操作。
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Teardown order: pause AdManager, drop the handler and its queue, clear
        // readyToShowMainPage, release the request, clear the image loads, and after super release
        // the video player.
        AdManager.getInstance().onPause();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        readyToShowMainPage.set(false);

        if (adRequest != null) {
            adRequest.release();
            adRequest = null;
        }
        ImageLoader2.getInstance().clear(startupAdImage);
        ImageLoader2.getInstance().clear(previewImage);
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public int provideIdentity() {
        // Reports TYPE_IDENTITY, which is 4, to the base activity.
        return TYPE_IDENTITY;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, an SDK dismissal that follows a landing-page click waits for onResume.
        canJumpImmediately = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a welcome-page show with the entry type on every start, including a return from
        // a landing page.
        StatisticsReporter.getInstance().reportWelcomePageShow(AppLifeStatistics.getInstance().getEnterType());
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(logTag, "onResume:" + isJumpingToAd + " : " + canJumpImmediately + "； delayEnterTime = " + delayEnterTime);
        // Coming back from a landing page goes straight to the main screen. Setting
        // canJumpImmediately afterwards lets a later dismissal enter at once.
        if (isJumpingToAd) {
            resetAdState();
        }
        canJumpImmediately = true;
    }

    /**
     * 判断是否在展示启动广告
     * 注意：需要把所有广告显示标志 都加入到这里统一管理
     *
     * @return
     */
    public boolean isAdShowing() {
        // True if any of the four flags is set. Because readyToShowMainPage counts,
        // showMainActivity and showAdDataReserve both stop once entry has begun.
        if (readyToShowMainPage.get() || isShowingAd || isJumpingToAd || isAdPending.get()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPushInvisible() {
        // The inverse of the visibility check that showMainActivity uses for its push shortcut.
        return !PushClient.shared().isVisible();
    }

    @Override
    public void resumeStartupAd() {
        // Acts only while isShowingAd is set and clears it first, so a second call does nothing.
        // Entry happens only when the app is in the foreground; otherwise only the flag changes.
        if (isShowingAd) {
            isShowingAd = false;
            if (ForegroundChecker.isAppOnForeground(getApplicationContext())) {
                if (videoPlayer != null) {
                    videoPlayer.reset();
                }
                enterMainPage();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the handler loses any pending timed entry and ad messages. Unless a landing
        // page is open or keepAliveOnStop is set, the video is released and the screen finishes
        // without starting the main screen.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (!isJumpingToAd && !keepAliveOnStop) {
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
            finish();
            overridePendingTransition(0, 0);

        }
    }

    /**
     * Static handler that holds the activity weakly. Each message goes to handleMessageImpl first.
     * After that, msgOpenScheme with a non-empty string opens the link, msgAdReady with an AdBean
     * loads the ad view, and msgShowAd tries the ad after the one in obj.
     */
    public static class MainHandler extends Handler {
        public WeakReference<BaseWelcomeActivity> activityRef;

        public MainHandler(BaseWelcomeActivity baseWelcomeActivity) {
            activityRef = new WeakReference<>(baseWelcomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWelcomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessageImpl(msg);
            if (msg.what == activity.msgOpenScheme && msg.obj != null && msg.obj instanceof String) {
                String uri = (String) msg.obj;
                if (!TextUtils.isEmpty(uri)) {
                    activity.handleSchemeUri(Uri.parse(uri));
                }
                return;
            }
            if (msg.what == activity.msgAdReady) {
                if (msg.obj != null && msg.obj instanceof AdBean) {
                    activity.loadStartupAdView((AdBean) msg.obj);// 加载图片
                    return;
                }
            }
            if (msg.what == activity.msgShowAd) {
                activity.showAdDataReserve((AdBean) msg.obj);
                return;
            }
        }
    }

    public static void clearStartupCaches(int status) {
        // Status 1 also resets the feature, feed UI and related switch caches; every status
        // requests fresh global config.
        if (status == 1) {
            FeatureSwitch.clearCache();
            IxroViaSwitch.resetState();
            FeedUiConfig.resetNewDetails();
            FeedUiConfig.resetFourGState();
        }
        GlobalConfig.getInstance().requestConfig();
    }
}

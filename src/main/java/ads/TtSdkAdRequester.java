/*
 * Requests ads from the openadsdk library in five formats (feed, reward video, full-screen video,
 * interaction and splash) and turns the SDK's asynchronous callbacks into calls on the app's own
 * listener and bean types. Every request method runs the same steps in order: log, check the
 * config with AdSdkConfig.isRequestAd, stamp the app id from getAppId, announce the request
 * through RequestCallBack.onRequset, build an AdSlot, and hand it to a native loader from
 * getAdManager together with a listener object. The inner listener classes carry the config and
 * counters into the later callbacks, report status codes through onResponse, and wrap loaded ads
 * in bean objects for the app listeners. The static sdkInited flag lets the first getAdManager
 * call initialise the SDK, and later calls reuse it.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant.AdSdkConfig;
import com.lanveto.ad.ThirdSdkAdAssistant.RequestCallBack;
import com.lanveto.ad.ThirdSdkAdAssistant.SdkInteractionAd;
import com.lanveto.ad.ThirdSdkAdAssistant.SdkRewardADListener;
import com.lanveto.ad.ThirdSdkAdAssistant.SdkSplashADListener;
import com.lanveto.ad.ThridSdkAdBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 穿山甲SDK广告请求类，包括请求信息流、插屏、激励视频和开屏
 */
public class TtSdkAdRequester {
    /**
     * Log tag used by the request methods and by every inner listener class.
     */
    public static final String TAG = "TTSdkADRequestImpl";

    /**
     * Set to true right after TTAdSdk.init succeeds in getAdManager or getAdManagerOrInit. While
     * it is false, the next call to either method initialises the SDK. It is static, so all
     * instances share it.
     */
    public static boolean sdkInited = false;

    /**
     * Starts an asynchronous feed load and returns before any ad arrives. Loaded ads are appended
     * to adList later by FeedListener, and the caller learns the outcome only through
     * requestCallBack. FeedListener receives requestTotal and height in its spp and requesetTotal
     * positions, so onResponse passes them back in that same order.
     */
    public void requestFeedAd(Context context, AdSdkConfig adSdkConfig, List<ThridSdkAdBean> adList, int requestTotal, int height, String tag, RequestCallBack requestCallBack) {

        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "requestTTAd : " + adSdkConfig + " requesetNum : " + (adSdkConfig == null ? "null" : adSdkConfig.getRequesetNum()));
        }

        // When the check fails the method returns without calling onRequset or onResponse, so
        // requestCallBack hears nothing about this attempt.
        if (!AdSdkConfig.isRequestAd(adSdkConfig, adList)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "requestTTAd isRequestAd=======false========");
            }
            return;
        }
        // The app id is written onto the caller's config before any listener reads getAppid(), so
        // every bean built from this request carries it.
        adSdkConfig.setAppid(getAppId());

        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "requestTTAd ： " + context.getPackageName());
        }

        // onRequset fires before the slot is built. A request that then throws still gets a
        // matching onResponse through the catch block below.
        if (requestCallBack != null) {
            requestCallBack.onRequset(adSdkConfig, requestTotal, height, tag);
        }

        try {
            // Every feed request asks for 690x388 images, and the number of ads comes from the
            // config's getRequesetNum.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adSdkConfig.getPid())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setAdCount(adSdkConfig.getRequesetNum())
                    .build();

            // On the first call in a process, getAdManager also initialises the SDK with this
            // context. An exception from that init or from starting the load is caught below.
            getAdManager(context).createAdNative(context).loadFeedAd(adSlot, new FeedListener(context, adSdkConfig, adList, requestTotal, height, tag, requestCallBack));

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            // Any exception while building the slot or starting the load is reported as code 2005
            // with the exception's message as the text.
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, requestTotal, height, 2005, e.getMessage(), tag);
            }
        }
    }

    /**
     * 只做请求前的检查并打印日志，不发起请求
     */
    public void checkFeedRequest(Context context, AdSdkConfig adSdkConfig, List<ThridSdkAdBean> adList, int requesetTotal, int height, String tag, RequestCallBack requestCallBack) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "requestTTAd : " + adSdkConfig + " requesetNum : " + (adSdkConfig == null ? "null" : adSdkConfig.getRequesetNum()));
        }

        // The result of the check only decides whether an error is logged. Nothing is returned, no
        // callback runs, and no request is made.
        if (!AdSdkConfig.isRequestAd(adSdkConfig, adList)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "requestTTAd isRequestAd=======false========");
            }
        }
    }

    /**
     * Returns true once the load has been started, not once an ad has loaded. It returns false if
     * the config check fails or if starting the load throws. The load result arrives later in
     * RewardVideoListener.
     */
    public boolean requestRewardVideoAd(Context context, AdSdkConfig adSdkConfig, int requesetTotal, int requestIndex, SdkRewardADListener sdkRewardADListener, RequestCallBack requestCallBack) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "requestTTRewardVideoAd : " + adSdkConfig + " requesetNum : " + (adSdkConfig == null ? "null" : adSdkConfig.getRequesetNum()));
        }

        // No ad list is passed for this format, so the check is made with null for the list.
        if (!AdSdkConfig.isRequestAd(adSdkConfig, null)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "requestTTRewardVideoAd isRequestAd=======false========");
            }
            return false;
        }
        adSdkConfig.setAppid(getAppId());

        if (requestCallBack != null) {
            // The three-argument onRequset is the form used by the reward, full-screen and
            // interaction formats.
            requestCallBack.onRequset(adSdkConfig, requesetTotal, requestIndex);
        }

        try {
            // Reward name, reward amount 3, user id and media extra are literals, so every reward
            // request sends the same values whatever the caller.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adSdkConfig.getPid())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)    //奖励的数量
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(1) //设置期望视频播放的方向
                    .build();

            // RewardVideoListener receives requesetTotal and requestIndex in its spp and
            // requesetTotal positions, and onResponse reports them in that same order.
            getAdManager(context).createAdNative(context).loadRewardVideoAd(adSlot, new RewardVideoListener(context, adSdkConfig, requesetTotal, requestIndex, sdkRewardADListener, requestCallBack));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            if (requestCallBack != null) {
                // A failure to start the load is reported as code 2005 and the method returns
                // false. No listener object exists yet, so sdkRewardADListener is not told.
                requestCallBack.onResponse(adSdkConfig, requesetTotal, requestIndex, 2005, e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Follows the same steps and return rules as requestRewardVideoAd, but the slot has no reward
     * fields. The outcome goes to FullScreenAdListener, which also receives the playback events of
     * the loaded ad.
     */
    public boolean requestFullScreenVideoAd(Context context, AdSdkConfig adSdkConfig, int requesetTotal, int requestIndex, SdkRewardADListener sdkRewardADListener, RequestCallBack requestCallBack) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "requestTTFullScreenVideoAd : " + adSdkConfig + " requesetNum : " + (adSdkConfig == null ? "null" : adSdkConfig.getRequesetNum()));
        }

        if (!AdSdkConfig.isRequestAd(adSdkConfig, null)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "requestTTRewardVideoAd isRequestAd=======false========");
            }
            return false;
        }
        adSdkConfig.setAppid(getAppId());

        if (requestCallBack != null) {
            requestCallBack.onRequset(adSdkConfig, requesetTotal, requestIndex);
        }

        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adSdkConfig.getPid())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1) //设置期望视频播放的方向
                    .build();

            // The counters are passed positionally, the same way as in the reward request:
            // requesetTotal goes into the listener's spp slot.
            getAdManager(context).createAdNative(context).loadFullScreenVideoAd(adSlot, new FullScreenAdListener(context, adSdkConfig, requesetTotal, requestIndex, sdkRewardADListener, requestCallBack));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, requesetTotal, requestIndex, 2005, e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Interaction-ad request with a 600x600 slot. It returns nothing, so a config that fails the
     * check and a load that fails to start look the same to a caller that has no requestCallBack.
     */
    public void requestInteractionAd(Context context, AdSdkConfig adSdkConfig, int requesetTotal, int requestIndex, SdkInteractionAd sdkInteractionAd, RequestCallBack requestCallBack) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "requestTTInteractionAd : " + adSdkConfig + " requesetNum : " + (adSdkConfig == null ? "null" : adSdkConfig.getRequesetNum()));
        }

        if (!AdSdkConfig.isRequestAd(adSdkConfig, null)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "requestTTInteractionAd isRequestAd=======false========");
            }
            return;
        }
        adSdkConfig.setAppid(getAppId());

        if (requestCallBack != null) {
            requestCallBack.onRequset(adSdkConfig, requesetTotal, requestIndex);
        }

        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adSdkConfig.getPid())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 600)
                    .build();
            // InteractionAdCallback null-checks both sdkInteractionAd and requestCallBack, so
            // either may be null here.
            getAdManager(context).createAdNative(context).loadInteractionAd(adSlot, new InteractionAdCallback(context, adSdkConfig, requesetTotal, requestIndex, sdkInteractionAd, requestCallBack));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, requesetTotal, requestIndex, 2005, e.getMessage());
            }
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity       上下文
     * @param adContainer    拉取广告的布局容器
     * @param maxTimeOut     开屏广告请求超时时间
     * @param sdkADListener  开屏广告监听
     */
    public boolean fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, long maxTimeOut, AdSdkConfig adSdkConfig,
                                 int spp, int requesetTotal, int requestIndex, SdkSplashADListener sdkADListener, int width, int height, RequestCallBack requestCallBack) {

        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "fetchSplashAD : " + (adSdkConfig == null ? "null" : adSdkConfig.isOpen()));
        }

        // The method returns true once the load has started. It returns false when the check fails
        // or when starting throws. In the throwing case neither requestCallBack nor sdkADListener
        // is told anything.
        if (!AdSdkConfig.isRequestAd(adSdkConfig, null)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "fetchSplashAD isRequestAd=======false========");
            }
            return false;
        }
        adSdkConfig.setAppid(getAppId());

        // The four-argument onRequset receives requestIndex, spp and requesetTotal in that order.
        // Every onResponse in this method keeps the same order, with requesetTotal last.
        if (requestCallBack != null) {
            requestCallBack.onRequset(adSdkConfig, requestIndex, spp, requesetTotal);
        }

        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adSdkConfig.getPid())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .build();
            // Both SDK init and the native loader use the application context, not the activity.
            // maxTimeOut is narrowed to int for the SDK timeout, so values above Integer.MAX_VALUE
            // wrap around.
            getAdManager(activity.getApplicationContext()).createAdNative(activity.getApplicationContext()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

                @Override
                public void onError(int code, String message) {
                    // Load errors reach requestCallBack as code 2001 with the SDK code and message
                    // joined by " : ". sdkADListener receives the SDK's own code unchanged.
                    DebugLog.e(TAG, "fetchSplashAD onError code ：" + code + " message : " + message);
                    if (requestCallBack != null) {
                        requestCallBack.onResponse(adSdkConfig, requestIndex, spp, 2001, code + " : " + message, requesetTotal);
                    }
                    if (sdkADListener != null) {
                        sdkADListener.onNoAD(adSdkConfig.getPid(), code, message);
                    }
                }

                @Override
                public void onTimeout() {
                    // A timeout is reported with code 2002 to both requestCallBack and
                    // sdkADListener.
                    DebugLog.w(TAG, "fetchSplashAD onTimeout");
                    if (requestCallBack != null) {
                        requestCallBack.onResponse(adSdkConfig, requestIndex, spp, 2002, "onTimeout", requesetTotal);
                    }
                    if (sdkADListener != null) {
                        sdkADListener.onNoAD(adSdkConfig.getPid(), 2002, "onTimeout");
                    }
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    DebugLog.w(TAG, "fetchSplashAD onSplashAdLoad ： " + ad);
                    // Any of these conditions stops the ad from being shown. sdkADListener gets
                    // onNoAD with code 2003 and a message naming each condition that held. For
                    // example, a non-null ad, a null container and a live activity give the
                    // message "  adContainer == null". requestCallBack gets no onResponse in this
                    // branch.
                    if (ad == null || adContainer == null || activity == null || activity.isFinishing()) {
                        if (sdkADListener != null) {
                            String message = "";
                            if (ad == null) {
                                message = message + "ttSplashAd == null";
                            }
                            if (adContainer == null) {
                                message = message + "  adContainer == null";
                            }
                            if (activity == null) {
                                message = message + "  activity == null，";
                            }
                            if (activity.isFinishing()) {
                                message = message + "  activity.isFinishing()";
                            }
                            sdkADListener.onNoAD(adSdkConfig.getPid(), 2003, message);
                            return;
                        }
                        return;
                    }
                    View splashView = ad.getSplashView();
                    // The container is cleared first so that the splash view ends up as its only
                    // child.
                    adContainer.removeAllViews();
                    //把SplashView添加到ViewGroup中
                    adContainer.addView(splashView);
                    //不显示SDK自带的倒计时
                    ad.setNotAllowSdkCountdown();
                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new SplashInteractionListener(adSdkConfig, requestIndex, spp, sdkADListener, requestCallBack));
                    // The interaction listener is registered before success is reported. It
                    // receives requestIndex and spp in its spp and requesetTotal positions.
                    // onResponse 200 and onADPresent fire as soon as the view is attached, before
                    // the SDK's own onAdShow, which later triggers onADExposure.
                    if (requestCallBack != null) {
                        requestCallBack.onResponse(adSdkConfig, requestIndex, spp, 200, "", requesetTotal);
                    }
                    if (sdkADListener != null) {
                        sdkADListener.onADPresent(adSdkConfig.getPid());
                    }
                }

            }, (int) maxTimeOut);

        } catch (Throwable e) {
            // Throwable is caught, not just Exception. The stack trace is printed even when debug
            // logging is off.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Passes splash interaction events to SdkSplashADListener, keyed by the config's pid. A skip
     * and a finished countdown both become onADDismissed, so the listener cannot tell them apart.
     */
    public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

        public AdSdkConfig adSdkConfig;

        public int spp;

        public int requesetTotal;

        public SdkSplashADListener sdkADListener;

        public RequestCallBack requestCallBack;

        public SplashInteractionListener(AdSdkConfig adSdkConfig, int spp, int requesetTotal, SdkSplashADListener sdkADListener, RequestCallBack requestCallBack) {
            this.adSdkConfig = adSdkConfig;
            this.spp = spp;
            this.requesetTotal = requesetTotal;
            this.sdkADListener = sdkADListener;
            this.requestCallBack = requestCallBack;
        }

        @Override
        public void onAdClicked(View view, int type) {
            DebugLog.i(TAG, "fetchSplashAD onAdClicked");
            if (sdkADListener != null) {
                // The second argument is true only when the SDK's click type equals 4.
                sdkADListener.onADClicked(adSdkConfig.getPid(),type == 4);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            // The SDK's show event becomes onADExposure. onADPresent has already been sent when
            // the view was attached.
            DebugLog.i(TAG, "fetchSplashAD onAdShow : " + type);
            if (sdkADListener != null) {
                sdkADListener.onADExposure(adSdkConfig.getPid());
            }
        }

        @Override
        public void onAdSkip() {
            // A user skip ends the splash the same way a timeout does.
            DebugLog.i(TAG, "fetchSplashAD onAdSkip : ");
            if (sdkADListener != null) {
                sdkADListener.onADDismissed(adSdkConfig.getPid());
            }
        }

        @Override
        public void onAdTimeOver() {
            DebugLog.i(TAG, "fetchSplashAD onAdTimeOver ");
            if (sdkADListener != null) {
                sdkADListener.onADDismissed(adSdkConfig.getPid());
            }
        }
    }

    /**
     * Reads the version from TTAdSdk.getAdManager() without initialising the SDK. If no manager is
     * returned, it returns the four-character string "null" rather than a null reference.
     */
    public String getAdSdkVersion() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (ttAdManager != null) {
            return ttAdManager.getSDKVersion();
        } else {
            return "null";
        }
    }

    /**
     * Turns reward-video load results and playback events into calls on SdkRewardADListener,
     * wrapping the SDK ad in a RewardVideoAdBean. sdkRewardADListener is called without a null
     * check, so callers must pass a non-null listener.
     */
    public class RewardVideoListener implements TTAdNative.RewardVideoAdListener {

        /**
         * Stays null until onRewardVideoAdLoad runs, so an onError before any load passes null as
         * the bean.
         */
        public RewardVideoAdBean rewardAd;

        public AdSdkConfig adSdkConfig;

        public int spp;

        public int requesetTotal;

        public SdkRewardADListener sdkRewardADListener;

        public Context context;

        public RequestCallBack requestCallBack;

        public RewardVideoListener(Context context, AdSdkConfig adSdkConfig, int spp, int requesetTotal, SdkRewardADListener sdkRewardADListener, RequestCallBack requestCallBack) {
            this.context = context;
            this.adSdkConfig = adSdkConfig;
            this.spp = spp;
            this.requesetTotal = requesetTotal;
            this.requestCallBack = requestCallBack;
            this.sdkRewardADListener = sdkRewardADListener;
        }

        @Override
        public void onError(int code, String message) {
            // The app listener is told before requestCallBack, which receives code 2003 with the
            // SDK code and message inside the text.
            sdkRewardADListener.onError(rewardAd, code, message);
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2003, "code: " + code + " message: " + message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // The bean is built before the interaction listener is bound and before onADLoad. That
            // way the load notice and every later playback event refer to the same bean.
            rewardAd = new RewardVideoAdBean(ad, adSdkConfig.getAppid(), adSdkConfig.getPid(), requesetTotal);
            bindRewardListener(ad, sdkRewardADListener);
            sdkRewardADListener.onADLoad(rewardAd);
            if (requestCallBack != null) {
                // Loaded ads are reported with 200. The cached callback below reports 201.
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 200, "onADLoad");
            }
        }

        @Override
        public void onRewardVideoCached() {
            // Passes whatever rewardAd holds at this moment, which is the bean from the load
            // callback when that arrived first.
            sdkRewardADListener.onVideoCached(rewardAd);
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 201, "onVideoCached");
            }
        }

        private void bindRewardListener(TTRewardVideoAd ad, SdkRewardADListener sdkRewardADListener) {
            // Each event reads rewardAd through getRewardAd when it fires, rather than capturing a
            // value now. A later change to the field is therefore what the listener sees. Skips
            // are not forwarded.
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    sdkRewardADListener.onADExpose(getRewardAd(RewardVideoListener.this));
                }

                @Override
                public void onAdVideoBarClick() {
                    sdkRewardADListener.onADClick(getRewardAd(RewardVideoListener.this));
                }

                @Override
                public void onAdClose() {
                    sdkRewardADListener.onADClose(getRewardAd(RewardVideoListener.this));
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    sdkRewardADListener.onVideoComplete(getRewardAd(RewardVideoListener.this));
                }

                @Override
                public void onVideoError() {
                    sdkRewardADListener.onVideoError(getRewardAd(RewardVideoListener.this));
                }

                //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // The verification flag, amount and name come from the SDK callback, not from
                    // the slot's literal reward values.
                    sdkRewardADListener.onRewardVerify(getRewardAd(RewardVideoListener.this), rewardVerify, rewardAmount, rewardName);
                }

                @Override
                public void onSkippedVideo() {

                }
            });


        }

        /**
         * Returns the given listener's current rewardAd field. It may be null before a load.
         */
        private RewardVideoAdBean getRewardAd(RewardVideoListener listener) {
            return listener.rewardAd;
        }
    }

    /**
     * Turns interaction-ad load results and events into calls on SdkInteractionAd. interactionAd
     * and requestCallBack are both null-checked, so either may be absent.
     */
    public class InteractionAdCallback implements TTAdNative.InteractionAdListener {

        public SdkInteractionAd interactionAd;

        public Context context;

        public AdSdkConfig adSdkConfig;

        public int spp;

        public int requesetTotal;

        public RequestCallBack requestCallBack;

        public InteractionAdCallback(Context context, AdSdkConfig adSdkConfig, int spp, int requesetTotal, SdkInteractionAd interactionAd, RequestCallBack requestCallBack) {
            this.context = context;
            this.adSdkConfig = adSdkConfig;
            this.spp = spp;
            this.requesetTotal = requesetTotal;
            this.requestCallBack = requestCallBack;
            this.interactionAd = interactionAd;
        }

        @Override
        public void onError(int code, String message) {
            if (requestCallBack != null) {
                // Load failures are reported as code 2003, with the SDK code and message separated
                // by two spaces, before the app listener is told.
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2003, code + "  " + message);
            }
            if (interactionAd != null) {
                interactionAd.onError(code, message);
            }
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
            // Success is reported with 200 before the bean is built and before the app listener
            // hears of the load.
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 200, "onInteractionAdLoad");
            }
            // The app id in the bean is the one stamped onto the config by requestInteractionAd.
            InteractionAdBean interactionBean = new InteractionAdBean(ttInteractionAd, adSdkConfig.getAppid(), adSdkConfig.getPid(), requesetTotal);

            // The SDK listener is attached before the bean is handed to the app, so an ad shown
            // from inside onInteractionAdLoad already has its events routed. Each event re-reads
            // interactionAd and skips the call when it is null.
            ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (getInteractionAd(InteractionAdCallback.this) != null) {
                        getInteractionAd(InteractionAdCallback.this).onAdClicked(interactionBean);
                    }
                }

                @Override
                public void onAdShow() {
                    if (getInteractionAd(InteractionAdCallback.this) != null) {
                        getInteractionAd(InteractionAdCallback.this).onAdShow(interactionBean);
                    }
                }

                @Override
                public void onAdDismiss() {
                    if (getInteractionAd(InteractionAdCallback.this) != null) {
                        getInteractionAd(InteractionAdCallback.this).onAdDismiss(interactionBean);
                    }
                }
            });

            if (interactionAd != null) {
                interactionAd.onInteractionAdLoad(interactionBean);
            }
        }

        private SdkInteractionAd getInteractionAd(InteractionAdCallback callback) {
            return callback.interactionAd;
        }
    }

    /**
     * One object serves as both the load listener and the playback listener, because it registers
     * itself on the loaded ad. The adBean set at load time is therefore the bean every later event
     * passes on. The load callbacks call rewardListener directly, so it must be non-null.
     */
    public class FullScreenAdListener implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{

        public ThridSdkAdBean adBean;

        public SdkRewardADListener rewardListener;

        public Context context;

        public AdSdkConfig adSdkConfig;

        public int spp;

        public int requesetTotal;

        public RequestCallBack requestCallBack;

        public FullScreenAdListener(Context context, AdSdkConfig adSdkConfig, int spp, int requesetTotal, SdkRewardADListener rewardListener, RequestCallBack requestCallBack) {
            this.context = context;
            this.adSdkConfig = adSdkConfig;
            this.spp = spp;
            this.requesetTotal = requesetTotal;
            this.requestCallBack = requestCallBack;
            this.rewardListener = rewardListener;
        }

        @Override
        public void onError(int code, String message) {
            // adBean is still null here unless an earlier load on this same object set it.
            rewardListener.onError(adBean, code, message);
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2003, code + "  " + message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullVideoAd) {
            // Registers this object for playback events before building the bean and before
            // telling the app, so the app can show the ad from inside onADLoad.
            ttFullVideoAd.setFullScreenVideoAdInteractionListener(this);
            adBean = new FullScreenVideoAdBean(ttFullVideoAd, adSdkConfig.getAppid(), adSdkConfig.getPid(), requesetTotal);
            rewardListener.onADLoad(adBean);
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 200, "onFullScreenVideoAdLoad");
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            // Unlike the reward listener, a cached full-screen video sends no onResponse to
            // requestCallBack.
            rewardListener.onVideoCached(adBean);
        }

        @Override
        public void onAdShow() {
            // One SDK show event produces two app calls, onADShow and then onADExpose.
            if (rewardListener != null) {
                rewardListener.onADShow(adBean);
            }
            if (rewardListener != null) {
                rewardListener.onADExpose(adBean);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (rewardListener != null) {
                rewardListener.onADClick(adBean);
            }
        }

        @Override
        public void onAdClose() {
            if (rewardListener != null) {
                rewardListener.onADClose(adBean);
            }
        }

        @Override
        public void onVideoComplete() {
            // After onVideoComplete, a verified reward with amount 0 and a null name is sent. The
            // shared reward listener then treats a completed full-screen video as rewarded.
            if (rewardListener != null) {
                rewardListener.onVideoComplete(adBean);
            }
            if (rewardListener != null) {
                rewardListener.onRewardVerify(adBean, true, 0, null);
            }
        }

        @Override
        public void onSkippedVideo() {
            // Skips are forwarded here, unlike in RewardVideoListener.
            if (rewardListener != null) {
                rewardListener.onSkippedVideo(adBean);
            }
        }

    }

    /**
     * Collects feed ads into adList and reports the outcome through requestCallBack, keeping tag
     * for the callback. spp and requesetTotal hold whatever requestFeedAd passed positionally.
     */
    public class FeedListener implements TTAdNative.FeedAdListener {

        public List<ThridSdkAdBean> adList;

        public AdSdkConfig adSdkConfig;

        public int spp;

        public int requesetTotal;

        public String tag;

        public Context context;

        public RequestCallBack requestCallBack;

        public FeedListener(Context context, AdSdkConfig adSdkConfig, List<ThridSdkAdBean> adList, int spp, int requesetTotal, String tag, RequestCallBack requestCallBack) {
            this.context = context;
            this.adList = adList;
            this.adSdkConfig = adSdkConfig;
            this.spp = spp;
            this.requesetTotal = requesetTotal;
            this.tag = tag;
            this.requestCallBack = requestCallBack;
        }

        @Override
        public void onError(int error, String message) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, requesetTotal + "  requestTTAd onNoAD code : " + error + message);
            }
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2003, "code: " + error + " message: " + message, tag);
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ttFeedAdList) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, requesetTotal + " requestTTAd onADLoaded : " + ttFeedAdList);
            }
            // An empty result is reported as code 2001 with the text "response data is null", and
            // adList is left unchanged.
            if (!CollectionUtil.empty(ttFeedAdList)) {
                if (adList == null) {
                    // A list created here lives only in this field. A caller that passed null
                    // never sees the ads added to it.
                    adList = new ArrayList<>();
                }
                for (TTFeedAd ttFeedAd : ttFeedAdList) {
                    FeedAdBean feedAdBean = new FeedAdBean(ttFeedAd, adSdkConfig.getAppid(), adSdkConfig.getPid(), requesetTotal);
                    // Only ads with a non-empty title or description are kept. For example, if
                    // three ads arrive and one has neither, two beans are added.
                    if (!TextUtils.isEmpty(feedAdBean.getTitle()) || !TextUtils.isEmpty(feedAdBean.getDesc())) {
                        adList.add(feedAdBean);
                    }
                }
                if (requestCallBack != null) {
                    // The success message is the number of ads the SDK returned, not the number
                    // kept. In the example above it is "3" even though two were added.
                    requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 200, ttFeedAdList == null ? "0" : ttFeedAdList.size() + "", tag);
                }
            }else {
                if (requestCallBack != null) {
                    requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2001, "response data is null", tag);
                }
            }
        }
    }

    /**
     * Does the same job as FeedListener for draw-feed ads, wrapping each in a DrawFeedAdBean,
     * which the assignment shows is a FeedAdBean. Ads are added straight to adList, so the list
     * passed in must be non-null whenever ads arrive.
     */
    public class DrawFeedListener implements TTAdNative.DrawFeedAdListener {

        public List<ThridSdkAdBean> adList;

        public AdSdkConfig adSdkConfig;

        public int spp;

        public int requesetTotal;

        public String tag;

        public Context context;

        public RequestCallBack requestCallBack;

        public DrawFeedListener(Context context, AdSdkConfig adSdkConfig, List<ThridSdkAdBean> adList, int spp, int requesetTotal, String tag, RequestCallBack requestCallBack) {
            this.context = context;
            this.adList = adList;
            this.adSdkConfig = adSdkConfig;
            this.spp = spp;
            this.requesetTotal = requesetTotal;
            this.tag = tag;
            this.requestCallBack = requestCallBack;
        }

        @Override
        public void onError(int error, String message) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, requesetTotal + "  requestTTAd onNoAD code : " + error + message);
            }
            if (requestCallBack != null) {
                requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2003, "code: " + error + " message: " + message, tag);
            }
        }

        @Override
        public void onDrawFeedAdLoad(List<TTDrawFeedAd> ttDrawFeedAdList) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, requesetTotal + " requestTTAd onADLoaded : " + ttDrawFeedAdList);
            }
            if (!CollectionUtil.empty(ttDrawFeedAdList)) {
                for (TTDrawFeedAd ttDrawFeedAd : ttDrawFeedAdList) {
                    FeedAdBean feedAdBean = new DrawFeedAdBean(ttDrawFeedAd, adSdkConfig.getAppid(), adSdkConfig.getPid(), requesetTotal);
                    if (!TextUtils.isEmpty(feedAdBean.getTitle()) || !TextUtils.isEmpty(feedAdBean.getDesc())) {
                        // The same filter applies: an ad is kept when its title or its description
                        // is non-empty.
                        adList.add(feedAdBean);
                    }
                }
                if (requestCallBack != null) {
                    // As in FeedListener, the message counts every returned ad, including those
                    // the filter dropped.
                    requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 200, ttDrawFeedAdList == null ? "0" : ttDrawFeedAdList.size() + "", tag);
                }
            }else {
                if (requestCallBack != null) {
                    requestCallBack.onResponse(adSdkConfig, spp, requesetTotal, 2001, "response data is null", tag);
                }

            }

        }
    }

    /**
     * The first call while sdkInited is false runs TTAdSdk.init, using a config built from
     * getAppId, and then sets the flag. Later calls just return the manager. The flag is set only
     * after init returns, so if init throws, the flag stays false, the exception reaches the
     * caller, and the next call tries again.
     */
    public static TTAdManager getAdManager(Context context) {
        if (!sdkInited) {
            TTAdSdk.init(context, buildAdConfig(context, getAppId()));
            sdkInited = true;
        }

        return TTAdSdk.getAdManager();
    }

    /**
     * Has the same body as getAdManager. The config is built from getAppId().
     */
    public static TTAdManager getAdManagerOrInit(Context context, String appId) {
        if (!sdkInited) {
            TTAdSdk.init(context, buildAdConfig(context, getAppId()));
            sdkInited = true;
        }

        return TTAdSdk.getAdManager();
    }

    /**
     * Static counterpart of getAdSdkVersion. It also avoids initialising the SDK and returns the
     * string "null" when no manager is available.
     */
    public static String getSdkVersion() {
        String version = "null";
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (ttAdManager != null) {
            version = TTAdSdk.getAdManager().getSDKVersion();
        }
        return version;
    }

    /**
     * Builds the SDK init config. TextureView is enabled only above KITKAT, that is API 20 and
     * later. SDK logging follows DebugLog.isDebug, and multi-process support is turned off.
     */
    public static TTAdConfig buildAdConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) // 是否使用TextureView
                .appName(CommonUtils.getAppName(context)) //应用名称
                .titleBarTheme(0) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(DebugLog.isDebug()) //调试模式下打开SDK日志
                .directDownloadNetworkType(4)//允许直接下载的网络状态
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

    /**
     * Returns a fixed literal. Every request method writes it onto the config, and SDK init uses
     * it as the app id.
     */
    public static String getAppId() {
        return "YOUR_TT_APP_ID";
    }

}

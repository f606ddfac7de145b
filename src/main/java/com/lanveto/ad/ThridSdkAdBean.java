/*
 * Defines what each third-party ad object exposes: identity (appid, pid, adSource, SDK type),
 * creative content for native rendering, app-download details, click and impression reporting, and
 * show methods for three full-screen formats. Int constants name lifecycle states, jump types,
 * creative types and SDK codes. The nested listener interfaces carry click, exposure and video
 * events back to the host. AbsThridSdkAdBean supplies neutral defaults for every method except
 * getSdkAdType.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface ThridSdkAdBean {
    /**
     * Each LIFE_CYCLE_ value is the previous one plus one, giving RESUME 1 through PAUSE_VIDEO 7.
     * Inserting a constant in the middle of the chain renumbers every constant after it.
     */
    int LIFE_CYCLE_RESUME = 1;
    int LIFE_CYCLE_PAUSE = LIFE_CYCLE_RESUME + 1;
    int LIFE_CYCLE_START = LIFE_CYCLE_PAUSE + 1;
    int LIFE_CYCLE_STOP = LIFE_CYCLE_START + 1;
    int LIFE_CYCLE_DESTORY = LIFE_CYCLE_STOP + 1;
    int LIFE_CYCLE_RESUME_VIDEO = LIFE_CYCLE_DESTORY + 1;
    int LIFE_CYCLE_PAUSE_VIDEO = LIFE_CYCLE_RESUME_VIDEO + 1;
    /**
     * The jump types run from 1 to 4 (web view, telephone, download, scheme), and
     * AbsThridSdkAdBean reports 1.
     */
    int AdJumpWebView = 1;
    int AdJumpTelephone = AdJumpWebView + 1;
    int AdJumpDownload = AdJumpTelephone + 1;
    int AdJumpScheme = AdJumpDownload + 1;

    /**
     * The creative types chain from 1 to 10, and AbsThridSdkAdBean's getAdPatternType returns type
     * 1.
     */
    int AD_CREATIVE_TYPE_1 = 1;
    int AD_CREATIVE_TYPE_2 = AD_CREATIVE_TYPE_1 + 1;
    int AD_CREATIVE_TYPE_3 = AD_CREATIVE_TYPE_2 + 1;
    int AD_CREATIVE_TYPE_4 = AD_CREATIVE_TYPE_3 + 1;
    int AD_CREATIVE_TYPE_5 = AD_CREATIVE_TYPE_4 + 1;
    int AD_CREATIVE_TYPE_6 = AD_CREATIVE_TYPE_5 + 1;
    int AD_CREATIVE_TYPE_7 = AD_CREATIVE_TYPE_6 + 1;
    int AD_CREATIVE_TYPE_8 = AD_CREATIVE_TYPE_7 + 1;
    int AD_CREATIVE_TYPE_9 = AD_CREATIVE_TYPE_8 + 1;
    int AD_CREATIVE_TYPE_10 = AD_CREATIVE_TYPE_9 + 1;

    /**
     * 百度
     */
    int SDK_AD_TYPE_BAIDU = 11;
    /**
     * 百度信息流模板渲染
     */
    int SDK_AD_TYPE_NEWS_BAIDU = 12;

    /**
     *百度激励视频
     */
    int SDK_AD_TYPE_VIDEO_REWARD_BAIDU = 13;
    /**
     * 广点通
     */
    int SDK_AD_TYPE_GDT = 21;
    /**
     * 广点通视频
     */
    int SDK_AD_TYPE_VIDEO_GDT = 22;
    /**
     * 广点通激励视频
     */
    int SDK_AD_TYPE_VIDEO_REWARD_GDT = 23;

    /**
     * VIVO
     */
    int SDK_AD_TYPE_VIVO = 31;
    /**
     * VIVO视频
     */
    int SDK_AD_TYPE_VIDEO_VIVO = 32;

    /**
     * VIVO激励视频
     */
    int SDK_AD_TYPE_VIDEO_REWARD_VIVO = 33;

    /**
     * 头条
     */
    int SDK_AD_TYPE_TT = 41;

    /**
     * 头条插屏广告
     */
    int SDK_AD_TYPE_INTERACTION_TT = 42;
    /**
     * 头条激励视频
     */
    int SDK_AD_TYPE_VIDEO_REWARD_TT = 43;

    /**
     * 头条全屏视频
     */
    int SDK_AD_TYPE_VIDEO_FULLSCREEN_TT = 44;

    /**
     * The SDK codes are all distinct. A network's variants share the tens digit (11–13, 21–23,
     * 31–33, 41–44), and the larger codes pair up in the hundreds (101/103, 203/204).
     */
    int SDK_AD_TYPE_XINGU = 61;

    /**
     * OPPO信息流模板渲染广告
     */
    int SDK_AD_TYPE_OPPO = 71;

    /**
     * MTG激励视频
     */
    int SDK_AD_TYPE_VIDEO_REWARD_MTG = 81;

    /**
     * Wind广告
     */
    int SDK_AD_TYPE_WIND = 51;

    /**
     * MOBTECH广告
     */
    int SDK_AD_TYPE_MOBTECH = 91;


    /**
     * WM广告
     */
    int SDK_AD_TYPE_VIDEO_REWARD_WM = 103;
    /**
     * The base WM code 101 is declared after its reward variant 103. Declaration order does not
     * affect these constant values.
     */
    int SDK_AD_TYPE_WM = 101;


    int SDK_AD_TYPE_VIDEO_REWARD_KS = 203;

    int SDK_AD_TYPE_VIDEO_FULLSCREEN_KS = 204;

    String getAppid();

    //获取素材来源  具体分类参考以上
    int getSdkAdType();

    int getAdSource();

    /**
     * AbsThridSdkAdBean fills this from SystemClock.elapsedRealtime(), so it compares against that
     * boot-relative clock and not wall-clock time.
     */
    long getExpireTimestamp();

    void setAdSource(int adSource);

    //获取广告id
    String getPid();

    //渲染广告数据
    View bindMediaView(Object... objects);

    //true则为视频类型，false 则其它素材类型
    boolean isMediaData();

    //获取广告素材类型
    int getAdPatternType();

    //获取标题
    String getTitle();

    //获取描述
    String getDesc();

    //获取图片
    String getImageUrl();

    //获取图片地址
    List<String> getMultiPicUrls();

    //获取视频播放进度  百分比   0-100
    int getProgress();

    //获取app下载状态
    int getAppStatus();

    //获取图标
    String getIconUrl();

    //获取广告logo图标
    String getAdLogoUrl();

    Bitmap getAdLogo();

    //将广告渲染到view
      View bindAdToView(Object... objects);

    //获取跳转类型
    int getJumpType();

    void onLifeCycle(int lifeCycle);

    String getHtmlSnippet();

    boolean showInteractionAd(Activity activity);

    boolean showFullScreenVideoAd(Activity activity);

    boolean showRewardVideoAd(Activity activity);
    /*
    *品牌名称
     */
    String getBrandName();

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    int getAppScore();

    long getDownloadCount();

    void recordImpression( View nativeAdView, int x, int y, long timeOffsetDown, long timeOffsetUp);

    /**
     * The overload below, which takes four coordinates, is the one that is not deprecated.
     */
    @Deprecated
    void handleClick(View view, int origin);

    void handleClick(View clickView, int dx, int dy, int ux, int uy);

    String getAppPackage();

    void setDrawVideoListener(DrawVideoListener drawVideoListener);

    void negativeFeedback();

    void setPauseIcon(final Bitmap iconBitmap, final int iconLocation);

    long getAppSize();

    double getAppPrice();


    /**
     * These are untyped pass-throughs for SDK-specific values, and AbsThridSdkAdBean returns null
     * from both.
     */
    Object setSdkAdParams(Object... objects);
    Object getSdkAdParams(Object... objects);


    /**
     * A bean receives this listener through setDrawVideoListener.
     */
    interface DrawVideoListener {
      void onClickRetry();
      void onClick();
    }

    interface ADEventListener {

      void onADExposed(View adView);

      void onADStatusChanged();

      void onADError(String errorString);

      void onADClicked(View adView);

      void onAdCreativeClick(View adView);
    }

    /**
     * onVideoLoaded is the only hook here that carries data other than the error string: it
     * receives the video duration.
     */
    interface ADMediaListener {
      void onVideoInit();

      void onVideoLoading();

      void onVideoReady();

      void onVideoLoaded(int videoDuration);

      void onVideoStart();

      void onVideoPause();

      void onVideoAdContinuePlay();

      void onVideoCompleted();

      void onVideoError(String videoError);

      void onVideoResume();
    }

}

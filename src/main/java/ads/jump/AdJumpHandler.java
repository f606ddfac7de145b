/*
 * Routes ad clicks, impressions and download actions to an app, a web page, a phone dialer, an APK
 * download or a third-party ad SDK, and reports each outcome to the statistics classes. The click
 * entry points (handleClick3 and handleClickInternal) first split third-party SDK ads, whose
 * source passes AdManager.isValidAdId, from the rest. For the rest, they branch on jump_type, with
 * handleJump as the common fallback that tracks the click and opens a deep link or the landing
 * page. checkInstallStatus runs before any download so an installed or already downloaded app is
 * opened or installed instead. The static pendingViewIds map is shared by both click paths so that
 * only one download URL fetch runs per ad view.
 */
package ads.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;

import ad.model.AdBean;

import app.card.click.CardItemClickHandler;

import app.prefs.BoboConfig;

import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import app.ad.AdManager;

import app.share2.ShareDialog;

import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;

import app.video.PlayerCallbackProxy;

import app.webview.WebPageLauncher;

import ad.download.AdDownloadCountTimerTools;
import ad.download.ApkDownloadUtils;

import com.mirovex.commponent.download.DownloadStatus;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.index.dislike.DislikeDialogHelper;
import com.kg.v1.share.ShareBean;

import debugconfig.DebugConfig;

import service.ServiceLocator;

import share.ShareManager;

import java.io.Serializable;

import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class AdJumpHandler {


    /**
     * Keys are the hash of an ad's view id and values are the view id itself. An entry is added
     * just before a download URL fetch and removed in either callback, so a repeated click on the
     * same ad while the fetch is running finds a non-empty value and starts nothing.
     */
    public static SparseArrayCompat<String> pendingViewIds = new SparseArrayCompat<>();

    public static SparseArrayCompat getPendingViewIds() {
        return pendingViewIds;
    }

    /**
     * 检查是否在博播实验中
     */
    public static boolean isBoboDownloadExperience(AdBean adBean) {
        return BoboConfig.getInstance().getBoolean("bobo_ad_download_experience_one", false)
                && adBean != null
                && adBean.getSource() == 0
                && adBean.getJump_type() == 3
                && !TextUtils.isEmpty(adBean.getLanding_url())
                && TextUtils.equals(adBean.getLanding_url(), adBean.getDownload_url());
    }

    public static void openLandingPage(Context context, AdBean adBean) {
        openLanding(context, adBean, 0, false,false);
    }

    public static void handleJump(Context context, AdBean adBean) {
        // Jump type 5 ads reuse the download URL as both landing and scheme URL when one is
        // present, so the deep link attempt and the landing fallback both use it.
        if (adBean.getJump_type() == 5) {
            if (!TextUtils.isEmpty(adBean.getDownload_url())) {
                adBean.setLanding_url(adBean.getDownload_url());
                adBean.setSchema_url(adBean.getDownload_url());
            }
        }
        adBean.setLanding_url(StatisticsHelper.replaceAdMacros(
                adBean.getLanding_url(), adBean));
        // The click is tracked before any jump is tried, so it is counted once even when the deep
        // link succeeds and the method returns early.
        AdMonitorTracker.trackClick(adBean);

        if (adBean.getJump_type() == 4 ||
                adBean.getJump_type() == 5) {
            if (ApkDownloadUtils.openDeepLink(context, adBean)) {
                return;
            }
        } else if (adBean.getJump_type() == 6) {
            // For jump type 6 the context is cast to Activity, so callers must pass an Activity
            // here or the cast throws.
            if (SyvaZoHelper.tryJump((Activity) context, adBean.getSchema_url(),
                    2).flag) {
                return;
            }
        }
        // Reached when no deep link or scheme jump succeeded, and also for any other jump type.
        openLandingPage(context, adBean);
    }

    public static void handleClick3(View view,Context context,AdBean adBean,int showTime) {

        boolean isDownloadButton = view instanceof KgAdActionButton
                && showTime == 101;
        // Stays -1 for jump types with no mapping (such as 3 on the non-SDK path), and then no
        // click is reported at the end.
        int clickResult = -1;
        if (adBean.getJump_type() == 1) {
            clickResult = 104;
        } else if (adBean.getJump_type() == 2) {
            clickResult = 105;
        } else if (adBean.getJump_type() == 4) {
            clickResult = 112;
        } else if (adBean.getJump_type() == 6) {
            clickResult = 111;
        } else if (adBean.getJump_type() == 5) {
            clickResult = 106;
        }
        // SDK ads skip the jump_type switch entirely, and only jump type 3 gets its own result
        // code on this branch.
        if ( AdManager.getInstance().isValidAdId(adBean.getSource())) {
            if (adBean.getJump_type() == 3) {
                clickResult = 106;
            }
            handleThirdSdkClick(view,context, adBean);
        } else {
            switch (adBean.getJump_type()) {
                case 1:
                case 4:
                case 6:
                    handleJump(context, adBean);
                    break;
                case 2:
                    IntentUtils.callPhone(context, Uri.parse("tel:" + adBean.getPhone_number()));
                    AdMonitorTracker.trackClick(adBean);
                    break;
                case 3:
                    if (!StringUtils.isEmpty(adBean.getDownload_url())) {
                        // A countdown timer can only exist if handleClickInternal started it. A
                        // click while it runs cancels it and reports code 325 instead of starting
                        // the download.
                        if (AdDownloadCountTimerTools.getInstance().hasTimer(adBean)){
                            AdDownloadCountTimerTools.getInstance().cancelTimer(adBean);
                            StatisticsDeliver.reportClick(adBean, 3, 325,showTime);
                        }else{
                            ApkDownloadUtils.startDownload(context, adBean, showTime,isDownloadButton, (DownloadCallback) null);
                        }
                    } else if (TextUtils.isEmpty(pendingViewIds.get(adBean.getView_id().hashCode()))) {
                        pendingViewIds.put(adBean.getView_id().hashCode(), adBean.getView_id());
                        ApkDownloadUtils.fetchDownloadUrlAndStart(context, adBean, showTime, isDownloadButton, new StringCallback() {
                            @Override
                            public void onFailure(NetException e) {
                                getPendingViewIds().remove(adBean.getView_id().hashCode());
                            }

                            @Override
                            public void onSuccess(NetResponse<String> response) {
                                getPendingViewIds().remove(adBean.getView_id().hashCode());
                            }
                        });
                    }
                    break;
                case 5:
                    int checkStatus = checkInstallStatus(context, adBean);
                    // 304 means the installed app was opened, so it is reported as result 114. Any
                    // other status falls through to the normal jump.
                    if (checkStatus == 304) {
                        clickResult = 114;
                        AdMonitorTracker.trackClick(adBean);
                        StatisticsDeliver.reportClick(adBean, 3, checkStatus, showTime);
                    } else {
                        handleJump(context, adBean);
                    }
                    break;
            }
        }
        if (clickResult != -1) {
            StatisticsDeliver.reportClick(adBean, 1, clickResult, showTime);
        }
    }

    public static void handleClick2(View view,Context context, AdBean adBean, int showTime, int sourceType) {
        handleClickAt(view,context, adBean, 1, showTime, sourceType);
    }

    public static void handleClickAt(View view,Context context, AdBean adBean, int position,
                                      int showTime, int sourceType) {
        handleClickInternal(-1,view,context, adBean, position, showTime, sourceType);
    }

    public static void handleClickInternal(int clickType,View view,Context context, AdBean adBean,int position,
                                               int showTime, int statisticsClickType) {
        // Non-SDK ads try, in order: open or install an existing app, direct download, in-app
        // video for source 0 creative type 4, then the regular jump.
        if (!AdManager.getInstance().isValidAdId(adBean.getSource())) {
            int resultCode = checkInstallStatus(context, adBean);
            if (resultCode != -1) {
                AdMonitorTracker.trackClick(adBean);
                StatisticsDeliver.reportClick(adBean, 3,
                        resultCode, statisticsClickType);
            } else if (isDirectDownload(adBean)) {
                if (!StringUtils.isEmpty(adBean.getDownload_url())) {
                    resultCode = ApkDownloadUtils.resolveDownloadState(context, adBean, statisticsClickType, null, DebugConfig.isEnabled());
                    // With the second download experiment on, a fresh download state (106) from
                    // click types 1, 51 or 74 starts a countdown timer instead of downloading at
                    // once. Every other case downloads immediately.
                    if (BoboConfig.getInstance().getBoolean("bobo_ad_download_experience_two",false) && resultCode == 106 && (statisticsClickType == 1 || statisticsClickType == 51 || statisticsClickType == 74)) {
                        AdDownloadCountTimerTools.getInstance().startCountTimer(context,adBean);
                        AdMonitorTracker.trackClick(adBean);
                    } else
                        ApkDownloadUtils.startDownload(context, adBean, statisticsClickType, true, (DownloadCallback) null);
                } else if (TextUtils.isEmpty(pendingViewIds.get(adBean.getView_id().hashCode()))) {
                    pendingViewIds.put(adBean.getView_id().hashCode(), adBean.getView_id());
                    ApkDownloadUtils.fetchDownloadUrlAndStart(context, adBean, statisticsClickType, true, new StringCallback() {
                        @Override
                        public void onFailure(NetException e) {
                            getPendingViewIds().remove(adBean.getView_id().hashCode());
                        }

                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            getPendingViewIds().remove(adBean.getView_id().hashCode());
                        }
                    });
                }
            } else if (adBean.getSource() == 0 && adBean.getCreative_type() == 4) {
                CardItemClickHandler.buildVideoModelFromSource(context, true, adBean);
            } else {
                handleJump(context, adBean);
            }
        } else {
            handleThirdSdkClick(view,context, adBean);
        }
        // Passing showTime -1 suppresses the click statistics. handleClickAt always passes
        // clickType -1.
        if (showTime != -1) {
            StatisticsDeliver.sendClickStatistics(clickType, adBean, null,
                    position, showTime, statisticsClickType);
        }
    }

    // 304: app opened, 303: installation started, -1: not handled
    public static int checkInstallStatus(Context context, AdBean adBean) {
        // Jump type 5 only opens an installed app. Jump type 3 also checks the download manager
        // for an existing task.
        if (adBean.getJump_type() == 5 && AppUtils.isInstalled(context, adBean.getApp_package_name())) {
            ApkDownloadUtils.openApp(context, adBean);
            return 304;
        } else if (adBean.getJump_type() == 3) {
            if (AppUtils.isInstalled(context, adBean.getApp_package_name())) {
                ApkDownloadUtils.openApp(context, adBean);
                return 304;
            }

            // Without the download service registered, no task can be looked up, so the click is
            // treated as not handled.
            DownloadManager2 downloadManager2 = (DownloadManager2)ServiceLocator.getInstance().getService("component.bobo.download");
            if(downloadManager2 == null){
                return -1;
            }

            DownloadTask task = downloadManager2.getTaskByPackage(adBean.getApp_package_name());
            if(task == null) {
                // Tasks are first matched by package name. Only when none matches is the ad's APK
                // download id used.
                task = downloadManager2.getTaskByTaskId(adBean.getApkDownloadId());
            }

            // A task in INSTALL state with a source replaces the ad's package name before opening,
            // which changes the bean for later calls.
            if(task != null && task.status == DownloadStatus.INSTALL && !TextUtils.isEmpty(task.source)){
                adBean.setApp_package_name(task.source);
                ApkDownloadUtils.openApp(context, adBean);
                return 304;
            }

            // The bean's own FINISHED status also counts, but only when a task exists to supply
            // the file path. If the install call returns false, the method falls through to -1.
            if(task != null && (task.status == DownloadStatus.FINISHED || adBean.getAppDownloadStatus()==DownloadStatus.FINISHED)){
                if(AppUtils.install(context, task.getFilePath())){
                    return 303;
                }
            }
        }
        return -1;
    }

    //第三方广告sdk点击事件
    public static void handleThirdSdkClick(View view,Context mContext, AdBean adBean) {
        // The click is tracked even when the SDK bean is missing. Exceptions thrown by the SDK
        // handler are caught and printed, so the caller never sees them.
        AdMonitorTracker.trackClick(adBean);
        try {
            if (adBean != null && adBean.getThridSdkAdBean() != null) {
                adBean.getThridSdkAdBean().handleClick(view,
                        adBean.getDownPosX(),
                        adBean.getDownPosY(),
                        adBean.getUpPosX(),
                        adBean.getUpPosY());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDislikeDialog(Activity activity , AdBean adBean, View anchorView) {
        final DislikeDialogHelper.DislikeMenuContent menuContent2 = DislikeDialogHelper.DislikeMenuContent.create();
        menuContent2.bind(activity, adBean, null, anchorView);
        // Reports the dislike click with fixed codes 1 and 101, then reports main tab index 1.
        StatisticsDeliver.reportDislikeClick(adBean, 1,
                101, null);
        StatisticsReporter.getInstance().reportMainTabIndex(1);
    }

    public static void showShareDialog(Activity activity , AdBean adBean, View anchorView, int feedType) {
            // setShowDisLike(true) makes the isShowDisLike check below reduce to a null check on
            // the dialog.
            ShareBean shareBean = new ShareBean().setChannelId(adBean.getChannelId())
                    .setShareTitle(adBean.getCreative_title())
                    .setShareImageUrl(adBean.getImg_url())
                    .setShareWebUrl(adBean.getLanding_url())
                    .setStatisticFromSource(adBean.getStatisticFromSource())
                    .setShareType(ShareBean.TYPE_SHARE_AD)
                    .setFrom(feedType)
                    .setShowDisLike(true);
            try {
                ShareDialog shareDialog = ShareManager.getInstance().showShareDialog(activity, 0, shareBean);
                if (shareDialog != null && shareBean.isShowDisLike()) {
                    shareDialog.setFeedAd(adBean);
                    shareDialog.setAnchorView(anchorView);
                }
                // Both reports run whenever showShareDialog returns, including when it returns
                // null.
                StatisticsDeliver.reportClick(adBean, 3, 314, feedType);
                StatisticsDeliver.reportClick(adBean, 1, 117, feedType);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 直接下载
     */
    public static boolean isDirectDownload(AdBean adBean) {
        // For source 0 the landing URL must be non-empty and equal the download URL. For example,
        // jump type 3 with landing "x" and download "x" is direct, but landing "x" and download
        // "y" is not. Other sources need only jump type 3.
        if (adBean == null) {
            return false;
        }
        if (adBean.getSource() == 0) {
            return adBean.getJump_type() == 3 &&
                    !TextUtils.isEmpty(adBean.getLanding_url()) &&
                    TextUtils.equals(adBean.getLanding_url(), adBean.getDownload_url());
        }
        else {
            return adBean.getJump_type() == 3;
        }
    }

    public static void openLanding(Context context, AdBean adBean,
                                   int sourceType, boolean isApp,boolean openInBbWebview) {
        // Does nothing when the bean is null or has no landing URL. businessType is 1 for app ads
        // and 2 otherwise.
        if (adBean != null && !TextUtils.isEmpty(adBean.getLanding_url())) {
            if (openInBbWebview){
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_to_bbWebview",true);
                // The bean is cast to Serializable for the bundle, so this branch requires AdBean
                // to implement it.
                bundle.putSerializable("paramsBoboAd",(Serializable) adBean);
                bundle.putString("webUrl",adBean.getLanding_url());
                bundle.putInt("businessType",isApp?1:2);
                PlayerCallbackProxy.getInstance().openWebPage(context, bundle);
            }
            else
                new WebPageLauncher.ActionJumpBuilder(context)
                        .setUrl(adBean.getLanding_url())
                        .setAdBean(adBean)
                        .setBusinessType(isApp? 1: 2)
                        .setUseDefaultWebView(!openInBbWebview)
                        .build().jump();
        }
    }

    public static void recordImpression3(View view, AdBean adBean){
        recordImpression2(view, adBean, -1);
    }

    public static void recordImpression2(View view, AdBean adBean, int sourceType) {
        // The show is reported for every ad. The SDK impression is recorded only when both the SDK
        // bean and the view exist.
        StatisticsDeliver.reportClientShowWithWatchType(-1, sourceType, adBean);
        if (adBean.getThridSdkAdBean() != null && view != null) {
            adBean.getThridSdkAdBean().recordImpression(view, adBean.getAdWidth(), adBean.getAdHeight(), adBean.getViewTime(), adBean.getViewTime());
        }
    }

    public synchronized static void startDownload(Context context, AdBean adBean) {
        // Delegates with isFromRelateVideo false, so the start-download report and tracking in
        // handleDownloadResult both run.
        handleDownloadResult(context, adBean, false);
    }

    /**
     * Synchronized on the class together with startDownload, so concurrent calls handle one
     * download click at a time.
     */
    public synchronized static void handleDownloadResult(Context context, AdBean adBean, boolean isFromRelateVideo) {
        // Both an APK download id and a download URL are required, otherwise no download is
        // attempted or reported.
        if (adBean == null ||
                TextUtils.isEmpty(adBean.getApkDownloadId()) ||
                TextUtils.isEmpty(adBean.getDownload_url())) {
            return;
        }
        int resultCode = ApkDownloadUtils.handleDownloadClick(context, adBean,
                101, null);
        // 304 (app opened) reports 206, and 303 (install started) reports 207. For 106, 321 is
        // always reported, while 202 and the start-download tracking are skipped for related-video
        // callers.
        if (resultCode == 304) {
            StatisticsDeliver.reportClick(adBean, 2,
                    206, 101);
        } else if (resultCode == 303) {
            StatisticsDeliver.reportClick(adBean, 2,
                    207, 101);
        } else if (resultCode == 106) {
            if (!isFromRelateVideo) {
                StatisticsDeliver.reportClick(adBean, 2,
                        202, 101);
                AdMonitorTracker.trackAppStartDownload(adBean);
            }
            StatisticsDeliver.reportClick(adBean, 3,
                    321, 101);
        }
    }

    /**
     * Expects a JSON string with optional "app" and "h5" fields. Returns 2 if the app URI opened,
     * 1 if the H5 page was launched, and -1 if neither applies or parsing throws. For example, an
     * empty app and a non-empty h5 returns 1.
     */
    public static int openAppOrH5(Context context, String alloc) {
        try {
            JSONObject jsonObject = new JSONObject(alloc);
            String app = jsonObject.optString("app");
            String h5 = jsonObject.optString("h5");
            if (!TextUtils.isEmpty(app)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app));
                // Started from the application context. A false result falls through to the H5
                // attempt.
                boolean result = IntentUtils.safeStartActivity(context.getApplicationContext(), intent);
                if (result) {
                    return 2;
                }
            }
            if (!TextUtils.isEmpty(h5)) {
                new WebPageLauncher.ActionJumpBuilder(context)
                        .setUrl(h5)
                        .setBusinessType(0)
                        .setNormalPage(true).build().jump();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}

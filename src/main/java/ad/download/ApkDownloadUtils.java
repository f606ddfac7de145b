/*
 * Decides what tapping an ad's download button does: open the installed app, install a finished
 * APK, start a new download, resume a paused one, or only report which of these applies.
 * handleDownloadClick wraps processDownloadClick and may add a coin popup, and
 * startDownloadWithState wraps that and sends statistics for the returned code.
 * fetchDownloadUrlAndStart first asks the server for the real link and then goes through
 * startDownload. Every path gets the download manager from ServiceLocator under
 * "component.bobo.download"; ad tasks are looked up by the ad's APK download id and by package
 * name, and plain URL downloads by the decimal string of the URL's hashCode. The codes are -1
 * (nothing done or error), 106 (download path taken), 301 (already downloading), 302 (resumed),
 * 303 (install launched), 304 (app opened) and 9000001 (silent fast install).
 */
package ad.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import api.ServerResult;

import com.mirovex.commponent.download.DownloadStatus;

import app.AppContext;
import app.device.util.FeedUiConfig;
import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.statistics.AdMonitorTracker;
import app.statistics.BaseAdTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsHelper;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.toast2.ToastUtils;

import ad.model.AdBean;
import ad.model.ClickInfo;

import ads.incentive.PopupManager;
import app.video.PlayerCallbackProxy;
import screen.ScreenSize;
import debugconfig.DebugConfig;
import service.ServiceLocator;
import image.ImageLoader;

import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CountDownTimerUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 统一处理 APK 下载点击逻辑，整合安装/打开/下载/继续下载等状态。
 */
public class ApkDownloadUtils {
    /**
     * Log tag for every DebugLog call in this class.
     */
    public static final String TAG = "ApkDownLoadUtils";

    /**
     * Returns true when the download may start straight away; the listeners registered after a
     * failed install call this again before starting the download.
     */
    public static boolean confirmMobileDownload(Context context, AdBean bbAd, int from, DownloadCallback downloadCallback){
        return checkMobileDataDownload(context,bbAd,from,downloadCallback);
    }

    /**
     * Starts without the mobile-network check, so callers must have done that check or had the
     * user confirm it.
     */
    public static void startMobileDownload(Context context, AdBean bbAd, int from, DownloadCallback downloadCallback){
        startDownloadOrInstall(context,bbAd,from,downloadCallback);
    }

    /**
     * FeedUiConfig.isFourGSource decides which sources get the cellular-data warning.
     */
    public static boolean isDownloadAllowedType(int sourceType) {
        return FeedUiConfig.isFourGSource(sourceType);
    }

    /**
     * 是否需要在移动网络下载时给出提示
     */
    public static boolean checkMobileDataDownload(final Context context, final AdBean bbAd, final int from, final DownloadCallback downloadCallback) {
        // Starts as true, so sources outside that set, and connections that are not 2G, 3G or 4G,
        // go ahead without a prompt.
        boolean netAvailable = true;

        if (isDownloadAllowedType(from)) {
            if (NetworkUtils.is4G(context) || NetworkUtils.is3G(context) || NetworkUtils.is2G(context)) {
                // A non-Activity context gets no dialog but still gets false below, so for such
                // callers the click starts nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    DialogUtils.show(new DialogUtils.DialogBuilder(activity)
                            .setMessage(context.getResources().getString(R.string.index_float_ad_download_tips))
                            .setConfirmText(activity.getResources().getString(R.string.common_dialog_confirm))
                            .setCancelText(activity.getResources().getString(R.string.common_dialog_cancel))
                            .setConfirmListener(new DialogInterface.OnClickListener() {//确定后 开始下载或者安装
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming calls startDownloadOrInstall directly and skips
                                    // this check, so the dialog does not appear a second time.
                                    startMobileDownload(context, bbAd, from, downloadCallback);
                                }
                            })
                            .setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    //取消点击

                                }
                            }));
                }

                // False tells the caller not to start the download itself, because only the
                // dialog's confirm button may start it.
                netAvailable = false;
            }
        }
        return netAvailable;
    }

    /**
     * 处理下载点击，并在需要时展示弹窗
     */
    public static int handleDownloadClick(Context context, AdBean bbAd, int from, final DownloadCallback downloadCallback) {
        // DebugConfig.isFastInstallEnabled decides whether processDownloadClick tries a silent
        // install first.
        int status = processDownloadClick(context, bbAd, from, downloadCallback, DebugConfig.isFastInstallEnabled());
        // A silent install is reported to callers as 106 and returns before the popup check, so
        // startDownloadWithState treats it like a started download.
        if (status == 9000001) {
            return 106;
        }
        // The coin popup needs an Activity and is never shown for source 100.
        if (context instanceof Activity && from != 100) {
            // Only a new download (106) or a resumed one (302) shows the popup, and only in
            // portrait. Ad id, coin count, source and from are passed on.
            if (status == 106 || status == 302) {
                if (!CommonTools.isLandscape(context)) {
                    PopupManager.getInstance().show(context, bbAd.getApkDownloadId(),bbAd.getGoldCoin() ,bbAd.getSource(), from);
                }
            }
        }

        return status;
    }

    /**
     * 普通APP下载点击直接下载
     */
    public static void downloadByUrl(Context context, int from, String downloadUrl, String name) {
        // The URL's hashCode string becomes the task key, which matches the key
        // handleDownloadByPackage looks tasks up by.
        addDownloadFromName(context, from, downloadUrl, name);
    }

    /**
     * Checks run in a fixed order: installed app, then the status stored on the ad, then a
     * finished file for the package, then the status of the task stored under the ad id. The first
     * check that matches decides the returned code, and some checks also start work.
     */
    public static int processDownloadClick(final Context context, final AdBean bbAd, final int from, final DownloadCallback downloadCallback, boolean fastInstall) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // Returns -1 with no tip when the ad is null or the download service is not registered.
        if(bbAd == null || downloadManager == null){
            DebugLog.i(TAG, " clickStateListener BbAdBean NULL ERROR : " + (downloadManager == null));
            return -1;
        }
        // An installed package always wins, even when a download for it exists: the app or
        // deeplink is opened and 304 returned.
        if (AppUtils.isInstalled(context, bbAd.getApp_package_name())) {
            openApp(context, bbAd);
            return 304;
        }
        // Only ads from source 0 with no coin value get a random count; handleDownloadClick later
        // passes this number to the popup.
        if(bbAd.getGoldCoin() <= 0 && bbAd.getSource() == 0){
            bbAd.setGoldCoin(PopupManager.getRandomCount());
        }
        // The same download can be found two ways: by package name, which finds the finished file
        // to install, and by the ad's download id, which finds the task and its live status.
        DownloadTask downloadPackageTask = downloadManager.getTaskByFile(bbAd.getApp_package_name());
        DownloadTask downloadTask = downloadManager.getTaskByUrl(bbAd.getApkDownloadId());

        // Entered only when the ad carries a status and a task exists under its id; other statuses
        // fall through to the checks after this if/else.
        if (bbAd.getAppDownloadStatus() != null && downloadTask != null) {
            if (bbAd.getAppDownloadStatus() == DownloadStatus.FINISHED || bbAd.getAppDownloadStatus() == DownloadStatus.INSTALL) {
                // Install needs the task found by package name. If it is missing, or the installer
                // cannot be launched, a listener is registered instead.
                if (downloadPackageTask != null && AppUtils.install(context, downloadPackageTask.getFilePath())) {
                    return 303;
                }
                // Once the manager reports success for this id, the listener reruns the cellular
                // check and starts a fresh download. The click itself returns 106.
                downloadManager.addListener(bbAd.getApkDownloadId(), new DownloadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (confirmMobileDownload(context,bbAd,from,downloadCallback)) {
                            startMobileDownload(context, bbAd, from, downloadCallback);
                        }
                    }
                });
                return 106;
            }
        } else {
            // Reached when the ad has no status or no task exists under its id. A silent install
            // calls onSuccess(null), records from on the ad, shows the added tip and returns
            // 9000001.
            if (fastInstall && FastInstallManager.installSilently(context, bbAd)) {
                if (downloadCallback != null) {
                    downloadCallback.onSuccess(null);
                }
                bbAd.setFromSource(from);
                showDownloadTip(context, R.string.kg_apk_down_already_add, from);
                return 9000001;
            } else if (downloadPackageTask != null && downloadPackageTask.status == DownloadStatus.FINISHED) {
                DebugLog.i(TAG, " clickStateListener DownloadStatus apk status = " + bbAd.getAppDownloadStatus() + " ,download status = " + downloadPackageTask.status);
                if (AppUtils.install(context, downloadPackageTask.getFilePath())) {
                    return 303;
                } else {
                    downloadManager.addListener(bbAd.getApkDownloadId(), new DownloadCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            if (confirmMobileDownload(context,bbAd,from,downloadCallback)) {
                                startMobileDownload(context, bbAd, from, downloadCallback);
                            }
                        }
                    });
                    return 106;
                }
            } else if (!downloadManager.hasTask(bbAd.getApkDownloadId())) {
                if (checkMobileDataDownload(context,bbAd,from,downloadCallback)) {
                    startDownloadOrInstall(context, bbAd, from, downloadCallback);
                }
                return 106;
            }
        }


        // Also reached when the ad status is present but not FINISHED or INSTALL, or when a task
        // already exists under the id. A finished file for the package, by either status, is
        // installed first.
        if(downloadPackageTask != null && (bbAd.getAppDownloadStatus() == DownloadStatus.FINISHED || downloadPackageTask.status == DownloadStatus.FINISHED)){
            DebugLog.i(TAG, " clickStateListener DownloadStatus apk status = " + bbAd.getAppDownloadStatus() + " ,download status = " + downloadPackageTask.status);
            if (AppUtils.install(context, downloadPackageTask.getFilePath())) {
                return 303;
            } else {
                downloadManager.addListener(bbAd.getApkDownloadId(), new DownloadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (confirmMobileDownload(context,bbAd,from,downloadCallback)) {
                            startMobileDownload(context, bbAd, from, downloadCallback);
                        }
                    }
                });
                return 106;
            }
        }else {
            // An ad marked UNINSTALL or DELETE downloads again from scratch and does not resume
            // the old task.
            if (bbAd.getAppDownloadStatus() == DownloadStatus.UNINSTALL || bbAd.getAppDownloadStatus() == DownloadStatus.DELETE) {
                if (checkMobileDataDownload(context,bbAd,from,downloadCallback)) {
                    startDownloadOrInstall(context, bbAd, from, downloadCallback);
                }
                return 106;
            } else {
                //  继续下载
                DownloadTask task = downloadManager.getTaskByUrl(bbAd.getApkDownloadId());
                // Without a task under the ad id there is nothing to resume, so -1 is returned.
                if (task == null) {
                    DebugLog.i(TAG, " clickStateListener data NULL ERROR");
                    return -1;
                }
                switch (task.status) {
                    case STARTING:
                    case DEFAULT:
                    case DOWNLOADING:
                        // For the ad action codes a running download only shows the "already
                        // added" tip and returns -1, so startDownloadWithState reports nothing.
                        // Other sources re-add the task and get 301.
                        if (isAdActionCode(from)) {
                            showDownloadTip(context, R.string.kg_apk_down_already_add, from);
                            return -1;
                        }
                        downloadManager.addTask(task);
                        return 301;
                    case WAITING:
                    case PAUSING_NO_NETWORK:
                    case PAUSING_NO_WIFI:
                    case PAUSING_SDFULL:
                    case PAUSING_SDREMOVE:
                    case PAUSING:
                    case FAILED: {
                        // These tips do not stop the resume: the task resumes with the caller's
                        // callback, and 302 is returned even when the network is off.
                        NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
                        if (NetWorkTypeUtils.NetworkStatus.OFF == status) {
                            showDownloadTip(context, R.string.kg_down_net_error_tips, from);
                        }
                        if (downloadManager.isAutoDownloadEnabled()) {
                            showDownloadTip(context, R.string.kg_down_sdcard_is_full_error_tips, from);
                        }
                        downloadManager.resumeTask(context, task, downloadCallback);
                        return 302;
                    }
                    case FINISHED:
                        // A finished task is installed from its own file path; if the installer
                        // cannot be launched, the same re-download listener as above is
                        // registered.
                        if (AppUtils.install(context, task.getFilePath())) {
                            return 303;
                        } else {
                            downloadManager.addListener(bbAd.getApkDownloadId(), new DownloadCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    if (confirmMobileDownload(context,bbAd,from,downloadCallback)) {
                                        startMobileDownload(context, bbAd, from, downloadCallback);
                                    }
                                }
                            });
                            return 106;
                        }
                    case UNINSTALL:
                    case DELETE:
                        // A task marked UNINSTALL or DELETE starts over through the cellular
                        // check, like the ad-status case above.
                        if (checkMobileDataDownload(context,bbAd,from,downloadCallback)) {
                            startDownloadOrInstall(context, bbAd, from, downloadCallback);
                        }
                        return 106;
                    // Statuses not listed, INSTALL among them, return -1 and do nothing.
                    default:
                        return -1;
                }
            }
        }
    }

    /**
     * Guards run in order: an installed app is opened; an existing task under the ad id only shows
     * the "already added" tip; no network shows the no-connection tip. Only after all three is a
     * task built and queued.
     */
    public static void startDownloadOrInstall(Context context, AdBean bbAd, int from, DownloadCallback downloadCallback) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (AppUtils.isInstalled(context, bbAd.getApp_package_name())) {
            openApp(context, bbAd);
            return;
        }
        if (downloadManager.hasTask(bbAd.getApkDownloadId())) {
            showDownloadTip(context, R.string.kg_apk_down_already_add, from);
            return;
        }
        if (!NetWorkTypeUtils.isNetworkAvailable(context)) {
            showDownloadTip(context, R.string.net_tip_no_connect, from);
            return;
        }
        // A jump_type of 3 marks an install-type ad and is passed as the installDialog flag.
        addDownloadTask(context, buildDownloadTask(bbAd, from), downloadCallback, isInstallType(bbAd.getJump_type()), from);
    }

    /**
     * Returns the bytes downloaded so far for the ad's task, not its total size; the result is 0
     * when the service, the ad or the task is missing.
     */
    public static long getDownloadProgress(AdBean bbAd) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        long totalSize = 0;
        if (downloadManager != null && bbAd != null) {
            DownloadTask task = downloadManager.getTaskByUrl(bbAd.getApkDownloadId());
            if (task != null) {
                totalSize = task.getDownloadedSize();
            }
        }
        return totalSize;
    }

    /**
     * Handles a download given only a URL and a package name, always with source code 110. Every
     * path returns 0, so callers learn nothing from the value.
     */
    public static int handleDownloadByPackage(final Context context, final String downloadUrl, final String pkgName) {
        // The key is the URL's hashCode as a decimal string, the same key addDownloadFromName
        // stores tasks under. For example, "abc" gives "96354".
        final String url = String.valueOf(downloadUrl.hashCode());
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // A finished file for the package is installed first; if the installer cannot be launched,
        // a listener re-downloads once the task under the URL key reports success.
        DownloadTask task = downloadManager.getTaskByFile(pkgName);
        if (task != null && task.status == DownloadStatus.FINISHED) {
            if (AppUtils.install(context, task.getFilePath())) {
                return 0;
            } else {
                downloadManager.addListener(url, new DownloadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        downloadByUrl(context, 110, downloadUrl, pkgName);
                    }
                });
                return 0;
            }
        }
        task = downloadManager.getTaskByUrl(url);
        // No task under the URL key starts a new download, which is still subject to the duplicate
        // and network guards in addDownloadFromName.
        if (task == null) {
            addDownloadFromName(context, 110, downloadUrl, pkgName);
        } else {
            switch (task.status) {
                case STARTING:
                case DEFAULT:
                case DOWNLOADING:
                    // A running task is left alone and only the "already added" tip is shown.
                    showDownloadTip(context, R.string.kg_apk_down_already_add, 110);
                    break;
                case WAITING:
                case PAUSING_NO_NETWORK:
                case PAUSING_NO_WIFI:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                case PAUSING:
                case FAILED: {
                    // Unlike processDownloadClick, either tip here breaks out without resuming.
                    // The task resumes, with no callback, only when the network is on and auto
                    // download is disabled.
                    NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
                    if (NetWorkTypeUtils.NetworkStatus.OFF == status) {
                        showDownloadTip(context, R.string.kg_down_net_error_tips, 110);
                        break;
                    }
                    if (downloadManager.isAutoDownloadEnabled()) {
                        showDownloadTip(context, R.string.kg_down_sdcard_is_full_error_tips, 110);
                        break;
                    }
                    downloadManager.resumeTask(context, task, null);
                    showDownloadTip(context, R.string.kg_apk_down_already_add, 110);
                    break;
                }
                case FINISHED:
                case INSTALL:
                    // A finished or installed task is installed from its file; the re-download
                    // listener is registered only when launching the installer fails.
                    if (!AppUtils.install(context, task.getFilePath())) {
                        downloadManager.addListener(url, new DownloadCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                downloadByUrl(context, 110, downloadUrl, pkgName);
                            }
                        });
                    }
                    break;
                case DELETE:
                case UNINSTALL:
                    // A deleted or uninstalled task is added again under the same hash key.
                    addDownloadFromName(context, 110, downloadUrl, pkgName);
                    break;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Only jump type 3 counts as an install type.
     */
    public static boolean isInstallType(int jump_type) {
        return jump_type == 3;
    }

    /**
     * For these sources, clicking an ad whose download is running shows a tip instead of re-adding
     * the task (see processDownloadClick).
     */
    public static boolean isAdActionCode(int from) {
        return from == 13 ||
                from == 64 ||
                from == 103 ||
                from == 115 ||
                from == 117 ||
                from == 37 ||
                from == 104 ||
                from == 105 ||
                from == 40 ||
                from == 130;
    }

    /**
     * Tries the ad's deeplink first, then the launcher intent of its package. Either success
     * schedules the success check, while an exception or a missing launch intent records a
     * deeplink failure and returns false.
     */
    public static boolean openApp(Context context, AdBean bbAd) {
        if (context == null) {
            return false;
        }
        try {
            if (openDeepLink(context, bbAd)) {
                return true;
            }

            // Stays null when the package name is empty or the package has no launchable activity.
            Intent it = null;
            if (!TextUtils.isEmpty(bbAd.getApp_package_name())) {
                it = context.getPackageManager().getLaunchIntentForPackage(bbAd.getApp_package_name());
            }
            if (it != null) {
                context.startActivity(it);
                scheduleOpenAppCheck(bbAd);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdMonitorTracker.trackDeeplinkFail(bbAd);
        return false;
    }

    /**
     * Runs only when the ad's monitor info holds a positive delay. A timer ticks once a second and
     * reports deeplink success when it finishes; for example, 5000 gives about five log ticks and
     * then the report.
     */
    public static void scheduleOpenAppCheck(final AdBean bbAd) {
        if(bbAd != null && bbAd.getMonitor_info() != null && bbAd.getMonitor_info().getDeeplink_succ_url_time() > 0){
            long time = bbAd.getMonitor_info().getDeeplink_succ_url_time();
            new CountDownTimerUtils()
                    .setMillisInFuture(time)
                    .setCountDownInterval(1000L)
                    .setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                        @Override
                        public void onTick(String tag, long millisUntilFinished) {
                            DebugLog.i(TAG, "startAppCountDownTimer onTick : " + millisUntilFinished);
                        }
                    })
                    .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                        @Override
                        public void onFinish(String tag) {
                            DebugLog.i(TAG, "startAppCountDownTimer onFinish : " + tag);
                            AdMonitorTracker.trackDeeplinkSuccess(bbAd);
                        }
                    }).create().start();
        }
    }

    /**
     * 功能：以下载地址的 hashCode 作为文件名，添加下载任务
     */
    public static void addDownloadFromName(Context context, int from, String downloadUrl, String filename) {
        // The URL's hashCode string is used as both the duplicate-check key and the file name.
        String url = String.valueOf(downloadUrl.hashCode());
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // A task already under this key is not added twice; only the "already added" tip is shown.
        if (downloadManager.hasTask(url)) {
            showDownloadTip(context, R.string.kg_apk_down_already_add, from);
            return;
        }
        if (!NetWorkTypeUtils.isNetworkAvailable(context)) {
            showDownloadTip(context, R.string.net_tip_no_connect, from);
            return;
        }
        DownloadTask task = new DownloadTask();
        task.url = downloadUrl;
        // The task carries the host app's own name, not a name for the downloaded app.
        task.appName = AppContext.getContext().getString(video.perfection.com.commonbusiness.R.string.app_name);
        task.fileName = url;
        // With no filename given, source falls back to the hash key.
        task.source = StringUtils.isEmpty(filename) ? url : filename;
        // sortIndex carries the caller's source code, as in buildDownloadTask.
        task.sortIndex = from;
        // Plain URL downloads pass no callback and no install-dialog flag.
        addDownloadTask(context, task, null, false, from);
    }

    /**
     * The ad's download id goes into fileName and its package name into source, the same two
     * values processDownloadClick passes when it looks tasks up. The URL has its ad macros
     * replaced first.
     */
    public static DownloadTask buildDownloadTask(AdBean bbAd, int from) {
        DownloadTask task = new DownloadTask();
        task.url = StatisticsHelper.replaceAdMacros(bbAd.getDownload_url(), bbAd);
        task.versionName = bbAd.getLogo();
        task.appName = bbAd.getApp_name();
        task.fileName = bbAd.getApkDownloadId();
        task.source = bbAd.getApp_package_name();
        task.sortIndex = from;

        // The whole ad is stored on the task as JSON next to the copied fields.
        task.adJson = GsonUtils.toJson(bbAd);
        return task;
    }

    //  写个统一地方管理toast
    public static void showDownloadTip(Context context, int srcId, int from) {
        // Sources 32, 33 and 34 always get a plain short toast and skip every condition below.
        boolean hidedToastFromCode = (from == 32) || (from == 33) || (from == 34);
        if (hidedToastFromCode) {
            ToastUtils.showShort(AppContext.getContext().getString(srcId));
            return;
        }
        if (PlayerCallbackProxy.getInstance().canShow(context)) {
            ScreenSize.refresh(AppContext.getContext());
        } else if (from == 101 && ImageLoader.canShowTip(context)) {
            context.getResources().getDimensionPixelSize(R.dimen.margin_50);
        }
        // Elsewhere the tip appears only when ImageLoader.canShowTip allows it and the context is
        // an Activity; otherwise nothing is shown. The text is always resolved through the
        // application context.
        if (ImageLoader.canShowTip(context) && context instanceof Activity) {
            PromptHolder.getInstance().showTip(AppContext.getContext(), AppContext.getContext().getResources().getString(srcId));
        }
    }

    /**
     * Shows the no-connection tip and returns false when there is no network; otherwise returns
     * true and shows nothing.
     */
    public static boolean checkNetworkAvailable(Context context, int from) {
        if (!NetWorkTypeUtils.isNetworkAvailable(context)) {
            showDownloadTip(context, R.string.net_tip_no_connect, from);
            return false;
        }
        return true;
    }

    /**
     * resumeTask is used both to start a new task and to continue an old one. The "added" tip
     * follows, unless the download service is missing, in which case nothing happens at all.
     */
    public static void addDownloadTask(Context context, DownloadTask task, DownloadCallback downloadCallback, boolean installDialog, int from) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (downloadManager == null) {
            return;
        }
        downloadManager.resumeTask(context, task, downloadCallback);
        showDownloadTip(context, R.string.kg_apk_down_add, from);
    }

    /**
     * Same as startDownloadWithState for a click that is not an app reservation.
     */
    public static void startDownload(Context context, AdBean bbAd, int from, boolean isInstall, DownloadCallback downloadCallback) {
        startDownloadWithState(context,bbAd,from,isInstall,downloadCallback,false);
    }

    /**
     * Runs the click through handleDownloadClick, then sends statistics for the code it returns.
     * The isInstall flag suppresses the type-1 reports, and isAppReservation suppresses the
     * monitor click.
     */
    public static void startDownloadWithState(Context context, AdBean bbAd, int from, boolean isInstall, DownloadCallback downloadCallback,boolean isAppReservation) {
        int status = handleDownloadClick(context, bbAd, from, downloadCallback);

        // A 106 counts as a download start and is rewritten to 321 for the final report. For
        // example, 106 with isInstall false sends type 1 / 106, a monitor click, then type 3 /
        // 321.
        if (status == 106) {
            AdMonitorTracker.trackAppStartDownload(bbAd);
            status = 321;
            if (!isInstall) {
                StatisticsDeliver.reportClick(bbAd, 1, 106, from);
            }
        } else if (status == 303) {
            if (!isInstall) {
                StatisticsDeliver.reportClick(bbAd, 1, 113, from);
            }
        } else if (status == 304) {
            if (!isInstall) {
                StatisticsDeliver.reportClick(bbAd, 1, 114, from);
            }
        }

        // Source 100 always reports 4/401 and a monitor click, even on -1. Other sources send the
        // monitor click only for non-reservations whose code is not -1, 301 or 302.
        if (from == 100) {
            StatisticsDeliver.reportClick(bbAd, 4, 401, from);
            AdMonitorTracker.trackClick(bbAd);
        } else if(!isAppReservation && status != -1 && status != 301 && status != 302) {
            AdMonitorTracker.trackClick(bbAd);
        }

        // Every code except -1 is reported as type 3, so an ignored click leaves no final report.
        if (status != -1) {
            StatisticsDeliver.reportClick(bbAd, 3, status, from);
        }
    }

    /**
     * Returns false only when the ad is null or its landing URL is empty after macro replacement;
     * otherwise it returns true at once, before the click request completes.
     */
    public static boolean fetchDownloadUrlAndStart(final Context context, final AdBean bbAd, final int from, final boolean isInstall, final StringCallback callback) {
        if (bbAd == null) {
            return false;
        }

        String clickUrl = StatisticsHelper.replaceAdMacros(bbAd.getLanding_url(), bbAd);
        if (TextUtils.isEmpty(clickUrl)) {
            return false;
        }

        BaseAdTracker.requestClick(clickUrl, new JavaBeanCallback<ServerResult<ClickInfo>>() {
            @Override
            public void onSuccess(NetResponse<ServerResult<ClickInfo>> result) {
                try {
                    // The download starts only when the response carries both a destination link
                    // and a click id; the link replaces the ad's download URL before startDownload
                    // runs.
                    ClickInfo clickInfo = (result == null || result.getBody() == null) ? null : result.getBody().getData();
                    if (clickInfo != null && !TextUtils.isEmpty(clickInfo.getDstLink()) && !TextUtils.isEmpty(clickInfo.getClickId())) {
                        bbAd.setDownload_url(clickInfo.getDstLink());
                        StatisticsHelper.replaceClickId(bbAd, clickInfo.getClickId());
                        startDownload(context, bbAd, from, isInstall, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block calls onSuccess even when no usable data came back or the
                    // download step threw, so success here means only that the request completed.
                    // Network errors go to onFailure instead.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(NetException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
        return true;
    }

    /**
     * Needs a non-empty schema URL whose scheme AdSyvaZoHelper.isThirdPartyScheme accepts. An
     * intent that nothing can resolve records a deeplink failure and returns false.
     */
    public static boolean openDeepLink(Context context, AdBean adBean) {
        if (TextUtils.isEmpty(adBean.getSchema_url())) {
            DebugLog.e(TAG, "doDeepLinkJump schemeUrl is Null");
            return false;
        }
        Uri uri = Uri.parse(adBean.getSchema_url());
        String scheme = uri.getScheme();
        if (!AdSyvaZoHelper.isThirdPartyScheme(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A "hiapplink" link is pinned to the com.huawei.appmarket package and kept out of the
        // back stack.
        if (TextUtils.equals("hiapplink", scheme)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setPackage("com.huawei.appmarket");
        }
        if (CommonUtils.isIntentAvailable(intent, context)) {
            boolean started = IntentUtils.safeStartActivity(context.getApplicationContext(), intent);
            // The success timer is scheduled only when the activity actually started, so a failed
            // launch returns false without scheduling it.
            if (started) {
                scheduleOpenAppCheck(adBean);
            }
            return started;
        } else {
            AdMonitorTracker.trackDeeplinkFail(adBean);
        }
        return false;
    }

    // 统一封装状态判断，只返回状态，不触发下载或安装
    public static int resolveDownloadState(Context context, AdBean bbAd, int from, DownloadCallback downloadCallback, boolean supportsFastInstall) {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (bbAd == null || downloadManager == null) {
            DebugLog.i(TAG, " clickStateListener BbAdBean NULL ERROR : " + (downloadManager == null));
            return -1;
        }
        // 已安装则直接返回
        if (AppUtils.isInstalled(context, bbAd.getApp_package_name())) {
            return 304;
        }
        DownloadTask downloadPackageTask = downloadManager.getTaskByFile(bbAd.getApp_package_name());
        DownloadTask downloadTask = downloadManager.getTaskByUrl(bbAd.getApkDownloadId());
        if (bbAd.getAppDownloadStatus() != null && downloadTask != null) {
            if (bbAd.getAppDownloadStatus() == DownloadStatus.FINISHED || bbAd.getAppDownloadStatus() == DownloadStatus.INSTALL) {
                // Unlike processDownloadClick, 303 is returned here even when no task for the
                // package name exists.
                return 303;
            }
        } else {
            if (supportsFastInstall && FastInstallManager.installSilently(context, bbAd)) {
                return 9000001;
            } else if (downloadPackageTask != null && downloadPackageTask.status == DownloadStatus.FINISHED) {
                DebugLog.i(TAG, " clickStateListener DownloadStatus apk status = " + bbAd.getAppDownloadStatus() + " ,download status = " + downloadPackageTask.status);
                return 303;
            } else if (!downloadManager.hasTask(bbAd.getApkDownloadId())) {
                return 106;
            }
        }

        if (downloadPackageTask != null && (bbAd.getAppDownloadStatus() == DownloadStatus.FINISHED || downloadPackageTask.status == DownloadStatus.FINISHED)) {
            DebugLog.i(TAG, " clickStateListener DownloadStatus apk status = " + bbAd.getAppDownloadStatus() + " ,download status = " + downloadPackageTask.status);
            return 303;
        } else if (bbAd.getAppDownloadStatus() == DownloadStatus.UNINSTALL) {
            return 106;
        } else {
            DownloadTask task = downloadManager.getTaskByUrl(bbAd.getApkDownloadId());
            if (task == null) {
                DebugLog.i(TAG, " clickStateListener data NULL ERROR");
                return -1;
            }
            switch (task.status) {
                case STARTING:
                case DEFAULT:
                case DOWNLOADING:
                    // Running tasks always give 301 here, with no special case for the ad action
                    // codes.
                    return 301;
                case WAITING:
                case PAUSING_NO_NETWORK:
                case PAUSING_NO_WIFI:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                case PAUSING:
                case FAILED:
                    return 302;
                case FINISHED:
                    return 303;
                case UNINSTALL:
                case DELETE:
                    return 106;
                default:
                    return -1;
            }
        }
    }
}

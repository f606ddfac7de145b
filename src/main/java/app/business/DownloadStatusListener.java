/*
 * Handles download component callbacks for app-install downloads. It turns finished downloads,
 * install intents and package changes into installer launches, event-bus posts, and ad or
 * game-center statistics. Tasks whose uid is BB_GAME_PARAMS go to the game center; other tasks
 * report through their AdBean. Each method fetches the download manager from the service locator
 * and handles its absence. When installing is deferred during playback, a task is tagged with 8888
 * and onRefresh later retries the install.
 */
package app.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.AppContext;
import app.download.component.DownloadListener2;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.prefs.BoboConfig;
import app.statistics.AdMonitorTracker;
import app.statistics.PlayStatistics;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import ad.download.ApkDownloadUtils;
import ad.model.AdBean;

import com.mirovex.commponent.download.DownloadStatus;
import com.kg.v1.deliver.AntiCheatService;
import com.kg.v1.eventbus.ApkInstallEvent;

import service.ServiceLocator;

import event.DownloadStateEvent;

import gamecenter.GameCenterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.IntentUtils;

import hash.ApkHashUtils;

public class DownloadStatusListener implements DownloadListener2 {

    public static final String TAG = "DownLoadStatustIfaceImpl";

    @Override
    public void onListLoaded(List<String> list) {
        // Null or empty lists are not posted.
        if (list != null && list.size() > 0) {
            DownloadStateEvent event = new DownloadStateEvent(list);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDownloadError(int errorCode, String errorMessage, String url) {
        // Error details are passed on unchanged to the signature status report.
        StatisticsReporter.getInstance().reportApkSignatureStatus(errorCode, errorMessage, url);
    }

    @Override
    public void onDownloadProgress(String statCallback, int notifyProgressMinLimit, int errorMaxTimes, String vid,
                                   String url) {
        StatisticsReporter.getInstance().reportDownloadVideoStatus(statCallback, notifyProgressMinLimit,
                errorMaxTimes,
                vid, url);
    }

    @Override
    public void onDownloadTaskStart(Context context, DownloadTask task) {
        // A null manager skips the deferral mark below and means no task is found, so no
        // statistics are sent.
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService
                ("component" +
                        ".bobo" + "" + "" + ".download");
        // The task's source serves as its package name for the lookup below.
        String packageName = task.source;
        String filePath = task.getFilePath();
        // Stays false when installation is deferred, so an ad then gets only the 318 download
        // report.
        boolean isInstall = false;//拉起应用安装弹框失败
        // Game tasks always launch the installer, bypassing the playback rule in isInstallAllowed.
        if (TextUtils.equals(task.uid, "BB_GAME_PARAMS")) {
            isInstall = AppUtils.install(context, filePath);
        } else {
            if (isInstallAllowed(task.sortIndex)) {
                isInstall = AppUtils.install(context, filePath);
            } else {
                if (downloadManager != null) {
                    // Tags the deferred task with 8888; onRefresh retries the install for tasks
                    // whose retryCount equals 8888.
                    downloadManager.isTaskAtState(task.fileName, 8888);
                }
            }
        }
        // Re-reads the task by package so the report uses the manager's current status; nothing is
        // reported unless that status is FINISHED.
        DownloadTask t = downloadManager == null ? null : downloadManager.getTaskByPackage(packageName);
        if (t != null && t.status == DownloadStatus.FINISHED) {
            if (TextUtils.equals(t.uid, "BB_GAME_PARAMS")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("videoId", t.fileName);
                params.put("contentId", t.source);
                // Event 5 follows every finished game download, and event 6 is added when the
                // installer was launched.
                GameCenterManager.getInstance().sendEvent(5, params);
                if (isInstall) {
                    GameCenterManager.getInstance().sendEvent(6, params);
                }
            } else {
                AdBean adBean = t.getAdBean();
                if (adBean != null) {
                    // Click position 318 marks a finished download and 319 a launched install,
                    // both sent with the task's sortIndex.
                    StatisticsDeliver.reportClick(adBean, 3, 318, t.sortIndex);
                    AdMonitorTracker.trackAppDownload(adBean);
                    if (isInstall) {//拉起应用安装成功
                        StatisticsDeliver.reportClick(adBean, 3, 319, t.sortIndex);
                        AdMonitorTracker.trackAppStartInstall(adBean);
                    }
                }
            }
        }
    }

    @Override
    public void onInstallRequest(Context context, String packageName, String apkMd5Tag, String
            action) {
        // An empty apkMd5Tag means a package broadcast carrying a package name; otherwise
        // apkMd5Tag is a download URL and action is a notification button action.
        if (TextUtils.isEmpty(apkMd5Tag)) {//pkg
            // Stays empty unless an added package belongs to a non-game task whose installed APK
            // could be hashed.
            String pcId = "";
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Every added package is posted, even when no task matches.
                ApkInstallEvent event = new ApkInstallEvent(packageName, true);
                EventBus.getDefault().post(event);

                DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService
                        ("component" + "" + "" + ".bobo.download");
                // Matches the installed package against the task recorded for that package.
                DownloadTask t = downloadManager == null ? null : downloadManager.getTaskByPackage(event.packageName);
                if (t != null && TextUtils.equals(t.uid, "BB_GAME_PARAMS")) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("videoId", t.fileName);
                    params.put("contentId", t.source);
                    GameCenterManager.getInstance().sendEvent(7, params);
                } else {
                    if (t != null) {
                        try {
                            // Hashes the installed APK at its sourceDir; if the package lookup or
                            // hashing throws, pcId stays empty and reporting continues.
                            String apkPath = context.getPackageManager().getApplicationInfo(t.source, 0).sourceDir;
                            pcId = ApkHashUtils.getApkHash(apkPath);
                            DebugLog.w(TAG, "ApkHttpDownloadTask : " + pcId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AdBean adBean = t.getAdBean();
                        if (adBean != null) {
                            // The installed package name is written onto the ad before the 320
                            // install report.
                            adBean.setApp_package_name(event.packageName);
                            StatisticsDeliver.reportClickWithPcId(adBean, pcId, 3, 320,
                                    t.sortIndex);
                            AdMonitorTracker.trackAppInstall(adBean);
                        }
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                DebugLog.i("TAG", "onReceive 卸载应用 packageName = " + packageName);
                // A removal is posted only when a package name is present.
                if (!TextUtils.isEmpty(packageName)) {
                    ApkInstallEvent event = new ApkInstallEvent(packageName, false);
                    EventBus.getDefault().post(event);
                }
            }
            if (!TextUtils.isEmpty(packageName) && (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action))) {
                // Reports 1 for added and 2 for removed, together with pcId, which is always empty
                // for removals.
                StatisticsReporter.getInstance().reportPackageChanged(packageName, Intent.ACTION_PACKAGE_ADDED
                        .equals(action) ? 1 : 2, pcId);
                //每次应用安装或者卸载，都需要马上触发防作弊逻辑
                IntentUtils.safeStartService(AppContext.getContext(), new Intent(AppContext.getContext(),
                        AntiCheatService.class));
            }
        } else {
            DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService
                    ("component" + "" + "" + ".bobo.download");
            // Looks up the task by URL; with no task or no ad there is nothing to report.
            DownloadTask t = downloadManager == null ? null : downloadManager.getTaskByUrl(apkMd5Tag);
            AdBean adBean = t == null ? null : t.getAdBean();
            if (adBean == null) {
                return;
            }
            // -1 marks an action with no report, which covers an unknown action or a failed
            // install.
            int position = -1;//点击位置
            // Pause, resume and a successful install map to click positions 301, 302 and 303.
            if ("video.perfection.com.commonbusiness.APK_DOWNLOAD_PAUSE".equals(action)) {
                DebugLog.i(TAG, "onReceive 暂停下载 apkId = " + apkMd5Tag);
                position = 301;
            } else if ("video.perfection.com.commonbusiness.APK_DOWNLOAD_RESUME".equals(action)) {
                DebugLog.i(TAG, "onReceive 继续下载 apkId = " + apkMd5Tag);
                position = 302;
            } else if ("video.perfection.com.commonbusiness.APK_DOWNLOAD_INSTALL".equals(action)) {
                DebugLog.i(TAG, "onReceive 安装应用 apkId = " + apkMd5Tag);
                boolean isInstall = AppUtils.install(context, t.getFilePath());//拉起应用安装成功
                if (isInstall) {
                    position = 303;
                } else {
                    if (downloadManager != null) {
                        // When the installer cannot be launched, a null listener is registered for
                        // the task's file and the ad goes back to the download click handler.
                        downloadManager.addListener(t.fileName, null);
                    }
                    ApkDownloadUtils.handleDownloadClick(context, adBean, t.sortIndex, null);
                }
            }
            if (position == -1) {
                return;
            }
            // Unlike the other reports, the last argument here is a fixed 36 rather than the
            // task's sortIndex.
            StatisticsDeliver.reportClick(adBean, 3, position, 36);
        }
    }

    /**
     * Returns null for every request.
     */
    @Override
    public Object invoke(int what, Object dst, Object... args) {
        return null;
    }

    /**
     * Install is allowed when bb_apk_download_start_install is 0; any other value allows it only
     * while nothing is playing. Example: value 1 during playback gives false, so the task is
     * deferred.
     */
    private boolean isInstallAllowed(int sortIndex) {
        if (BoboConfig.getInstance().getInt("bb_apk_download_start_install", 0) == 0) {
            return true;
        }
        return !PlayStatistics.getInstance().isPlaying();
    }

    @Override
    public void onRefresh() {
        // With 0, isInstallAllowed never defers an install, so there is nothing to retry.
        if (BoboConfig.getInstance().getInt("bb_apk_download_start_install", 0) == 0) {
            return;
        }
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService
                ("component" + "" + "" + ".bobo.download");
        List<DownloadTask> tasks = downloadManager == null ? null : downloadManager.getAllTasks();
        if (tasks == null) {
            return;
        }
        for (DownloadTask task : tasks) {
            // Only tasks carrying the 8888 tag are retried, and only a launched installer counts
            // as success.
            if (task.retryCount == 8888 && AppUtils.install(AppContext.getContext(),
                    task.getFilePath())) {
                // Passes 1 for the task once the installer is launched, then sends the same 319
                // start-install report as onDownloadTaskStart.
                downloadManager.isTaskAtState(task.fileName, 1);
                AdBean adBean = task.getAdBean();
                if (adBean != null) {
                    StatisticsDeliver.reportClick(adBean, 3, 319,
                            task.sortIndex);
                    AdMonitorTracker.trackAppStartInstall(adBean);
                }
            }
        }
    }
}

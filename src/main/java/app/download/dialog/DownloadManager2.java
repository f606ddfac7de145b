/*
 * Configures the base download manager with two core threads and up to three concurrent tasks, and
 * picks a task class for each item by its download type. It also tracks foreground and background
 * transitions. Each real switch between the two calls the inherited scheduleDelayed and, when
 * BbFriendsUtils.isRestricted or ShootSwitch.isUserShootEnabled is true, asks the plugin loader
 * service to load.
 */
package app.download.dialog;

import app.account.ShootSwitch;
import app.friends.BbFriendsUtils;

import download2.DownloadConfig;
import download2.DownloadItem;
import download2.DownloadListener2;
import download2.DownloadTask;

import service.ServiceLocator;

import plugin.PluginLoader;

import video.yixia.tv.lab.logger.DebugLog;

public class DownloadManager2 extends download2.DownloadManager2 {

    public static volatile DownloadManager2 instance;

    public DownloadManager2() {
        super(new DownloadConfig.DownloadConfigBuilder()
                .setCoreThread(2)
                .setTaskConcurrent(3)
                .setDebug(DebugLog.isDebug())
                .build());
    }

    /**
     * Double-checked locking on the volatile field creates one shared instance on first use.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public DownloadTask createTask(DownloadItem item, DownloadListener2 callback) {
        DownloadTask downloadTask = null;
        // 按下载类型创建对应的任务
        switch (item.getDownloadType()) {
            case 1:
                downloadTask = new PluginInstallTask((PluginDownloadItem) item, callback);
                break;
            case 3:
                downloadTask = new PlayerSoTask((PlayerSoItem) item, callback);
                break;
            case 5:
                downloadTask = new WebResourceTask((WebResourceItem) item, callback);
                break;
            case 4:
                downloadTask = new ThemeApplyTask((ThemeResourceItem) item, callback);
                break;
            case 9:
                downloadTask = new MediaScanTask((MediaDownloadItem) item, callback);
                break;

        }
        // Any other type leaves the task null and is rejected with IllegalArgumentException.
        if (downloadTask == null) {
            throw new IllegalArgumentException("download task for downloadType = "
                    + item.getDownloadType() + " not impl !!!");
        }
        return downloadTask;
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_FOREGROUND = 1;
    private static final int STATE_BACKGROUND = 2;

    /**
     * Starts at STATE_INIT, so the first onForeground or onBackground only records the state
     * without scheduling.
     */
    public int loadState = STATE_INIT;

    public void ensureExecutor() {
        loadState = STATE_INIT;
    }

    /**
     * Schedules with a 2000 ms delay only when coming from the background state; repeated calls
     * while in the foreground do nothing more.
     */
    public void onForeground() {
        if (loadState == STATE_BACKGROUND) {
            scheduleLoad(2000);
        }
        loadState = STATE_FOREGROUND;
    }

    /**
     * Uses a 5000 ms delay, and only right after a foreground state.
     */
    public void onBackground() {
        if (loadState == STATE_FOREGROUND) {
            scheduleLoad(5000);
        }
        loadState = STATE_BACKGROUND;
    }

    private void scheduleLoad(int delay) {
        if (delay > 0) {
            scheduleDelayed((long) delay);
        } else {
            scheduleNext();
        }
        // The plugin loader is looked up by name on each call and skipped if the service is not
        // registered.
        if (BbFriendsUtils.isRestricted() || ShootSwitch.isUserShootEnabled()) {
            PluginLoader loader
                    = (PluginLoader) ServiceLocator
                    .getInstance()
                    .getService("component.bobo.plugin.load");
            if (loader == null) {
                return;
            }
            loader.load();
        }
    }
}

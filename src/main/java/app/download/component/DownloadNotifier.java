/*
 * Receives progress and status callbacks for download tasks and also holds shared constants as
 * implicitly public static final fields. These are a notification id, broadcast action strings for
 * pause, resume, restart and install, the intent extra key for the apk id, and message codes for
 * download lifecycle events.
 */
package app.download.component;

public interface DownloadNotifier {

    /**
     * 进度改变时调用
     */
    void onTaskProgress(DownloadTask task, int progress);

    /**
     * 状态改变时调用
     */
    void onStatusChanged(int token);

    /**
     * The id passed to the notification manager; reusing it updates one notification instead of
     * posting new ones.
     */
    static final int NOTIFICATION_ID = 15;

    /** 暂停 */
    static final String ACTION_PAUSE = "video.perfection.com.commonbusiness.APK_DOWNLOAD_PAUSE";

    /** 继续下载 */
    static final String ACTION_RESUME = "video.perfection.com.commonbusiness.APK_DOWNLOAD_RESUME";

    /** 重新下载 */
    static final String ACTION_RESTART = "video.perfection.com.commonbusiness.APK_DOWNLOAD_RESTART";

    /** 安装 */
    static final String ACTION_INSTALL = "video.perfection.com.commonbusiness.APK_DOWNLOAD_INSTALL";

    /** 下载包id */
    static final String EXTRA_APK_ID = "downApkId";


    /**
     * The message codes must stay distinct from each other: 4609 is the start code, and 4613
     * through 4620 run consecutively from progress to delete.
     */
    static final int MSG_DOWNLOAD_START = 4609;

    static final int MSG_DOWNLOAD_PROGRESS = 4613;

    static final int MSG_DOWNLOAD_PAUSED = 4614;

    static final int MSG_DOWNLOAD_RESUMED = 4615;

    static final int MSG_DOWNLOAD_FAILED = 4616;

    static final int MSG_DOWNLOAD_SUCCESS = 4617;

    static final int MSG_INSTALL_START = 4618;

    static final int MSG_INSTALL_DONE = 4619;

    static final int MSG_DELETE = 4620;
}

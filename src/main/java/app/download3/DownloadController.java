/*
 * Wraps a DownloadManager2 queue with network-aware start, pause, delete and update operations for
 * one kind of Playable task. Most operations forward to the manager and do nothing, or return a
 * default, while it is null, so they can be called before a manager is set. Start requests can
 * also arrive as messages on a main-thread handler. That handler routes them through
 * dispatchMessage into checkAndDownload. There the current network and the only-download-on-wifi
 * setting are read, and a single task may get a mobile-data confirmation dialog before it starts.
 */
package app.download3;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.download.v1.bean.ShortVideoObject;
import com.download.v1.utils.NetworkStatus;
import com.example.kgdownload.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.collection.Playable;
import app.AppContext;
import app.download.core.DownloadListener2;
import app.download.core.DownloadManager2;
import app.download2.DialogUtils;
import app.download2.DownloadSpTools;
import app.download2.NetworkUtils2;

import video.yixia.tv.lab.logger.DebugLog;

public abstract class DownloadController<B extends Playable> {
    public static final String TAG = "IDownloadController";
    /**
     * Message codes handled in dispatchMessage: MSG_START_TASK carries the task in msg.obj, while
     * MSG_START_ALL carries nothing and starts pending tasks in bulk.
     */
    public static final int MSG_START_TASK = 0x12;
    public static final int MSG_START_ALL = 0x13;
    public DownloadListener2<B> callback;
    public Context context;
    public DownloadManager2<B> downloader;
    /**
     * Tasks scanned by the bulk start paths. checkAndDownload starts entries with status 0, and
     * autoStartTasks resets entries with status 1 or 4 to 0 before starting them.
     */
    public List<B> tasks;
    public Handler handler;

    public DownloadController(Context context, DownloadManager2<B> downloader) {
        this.context = context;
        this.downloader = downloader;
        tasks = new ArrayList<>();
        // Created last, so messages it delivers always find downloader and tasks already assigned.
        handler = new WeakHandler2(this);
    }

    /**
     * Runs on the main looper and holds the controller only weakly, so queued messages do not keep
     * it alive; once it is collected, incoming messages are dropped.
     */
    public static class WeakHandler2 extends Handler {
        public WeakReference<DownloadController> controllerRef;

        public WeakHandler2(DownloadController downloadController) {
            super(Looper.getMainLooper());
            this.controllerRef = new WeakReference<>(downloadController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            controller.dispatchMessage(msg);
        }
    }

    /**
     * Hands the download queue to this controller once the download service is bound; each kind
     * of controller then registers its own listener with it.
     */
    public void attachManager(DownloadManager2<B> downloader) {
        this.downloader = downloader;
    }

    /**
     * For MSG_START_TASK, a ShortVideoObject gets isNormalTask false, so checkNetworkAndDownload
     * starts it at once without the mobile-data prompt; any other task may be prompted.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // carries either a single task or a list of tasks to start
            case 4609:
                if (msg.obj instanceof List) {
                    autoStartTasks((List<B>) msg.obj);
                } else {
                    autoStartTask((B) msg.obj);
                }
                break;
            case DownloadController.MSG_START_TASK:
                checkAndDownload((B) msg.obj, context, false, !(msg.obj instanceof ShortVideoObject));
                break;
            case DownloadController.MSG_START_ALL:
                checkAndDownload(null, context, false, true);
                break;

        }
    }

    /**
     * Starts one task only while the manager reports room in the queue; with no manager
     * isQueueNotFull returns true, and the request then stops inside checkNetworkAndDownload.
     */
    public void autoStartTask(B task) {
        DebugLog.d(TAG, "#start autoStartDownloadTask#");
        if (isQueueNotFull()) {
            DebugLog.d(TAG, "queue is not full");
            checkAndDownload(task, context, false, !(task instanceof ShortVideoObject));
        }
        DebugLog.d(TAG, "#start autoStartDownloadTask#");
    }

    /**
     * Does nothing unless the queue has room, the list argument is non-null, a manager is set, the
     * network is on, and either wifi is connected or the only-wifi setting is off.
     */
    private void autoStartTasks(List<B> list) {
        DebugLog.d(TAG, "#start autoStartDownloadTask#");
        if (isQueueNotFull()) {
            final NetworkStatus networkStatus = NetworkUtils2.getNetworkStatus(context);
            if (list != null) {
                final boolean onlyWifi = DownloadSpTools.getInstance().getBoolean(
                        "setting_only_download_in_wifi", false);
                if (downloader == null || NetworkStatus.OFF == networkStatus) {
                    return;
                }
                if (NetworkStatus.WIFI != networkStatus && onlyWifi) {
                    return;
                }
                final List<B> downTasks = new ArrayList<B>();
                for (B df : tasks) {
                    // Matching tasks are reset to status 0 and collected first; only after the
                    // scan are they started by id.
                    if (df.getStatus() == 1
                            || df.getStatus() == 4) {
                        df.setStatus(0);
                        downTasks.add(df);
                    }
                }

                if (NetworkStatus.WIFI == networkStatus || !onlyWifi) {
                    for (B dobj : downTasks) {
                        downloader.startTask(dobj.getId());
                    }
                }
            }
        }
        DebugLog.d(TAG, "#start autoStartDownloadTask#");
    }

    /**
     * Pauses with stopped set to true; a null task or one with an empty id pauses every task
     * instead (see pauseTaskById).
     */
    public void pauseTask(B task) {
        pauseTaskById(task, true);
    }

    public void resumeTask(B task) {
        DebugLog.d(TAG, "resumeDownloadTask : " + (downloader != null));
        if (downloader != null) {
            downloader.startTask(task.getId());
        }
    }

    /**
     * Without a manager these queries answer 0 here, false for isDownloading and isQueueEmpty, and
     * true for isQueueNotFull.
     */
    public int getTaskCount() {
        if (downloader != null) {
            return downloader.getTaskCount();
        }
        return 0;
    }

    public boolean isDownloading() {
        if (downloader != null) {
            return downloader.isDownloading();
        }
        return false;
    }


    public void pauseAllTasks() {
        DebugLog.d(TAG, "pauseDownloadTask");
        if (downloader != null) {
            downloader.pauseAll();
        }
    }

    public void cancelAllTasks() {
        if (downloader != null) {
            downloader.cancelAll(true);
        }
    }

    public void resumeAllTasks() {
        DebugLog.d(TAG, "resumeDownloadTask");
        if (downloader != null) {
            downloader.resumeAll();
        }
    }

    /**
     * Marks every task enabled before asking the manager to start them; stopAllTasks mirrors this
     * by disabling before stopping.
     */
    public void startAllTasks() {
        DebugLog.d(TAG, "startAllDownloadTask");
        setAllTasksEnabled(true);
        if (downloader != null) {
            downloader.startAll();
        }
    }

    public void stopAllTasks() {
        DebugLog.d(TAG, "stopAllDownloadTask");
        setAllTasksEnabled(false);
        if (downloader != null) {
            downloader.stopAll();
        }
    }

    public void deleteAllTasks() {
        DebugLog.d(TAG, "deleteDownloadTask");
        if (downloader != null) {
            downloader.deleteAll();
        }
    }

    public boolean isQueueEmpty() {
        if (downloader != null) {
            return downloader.isQueueEmpty();
        }
        return false;
    }

    public boolean isQueueNotFull() {
        if (downloader != null) {
            return downloader.isQueueNotFull();
        }
        return true;
    }

    public void setAllTasksEnabled(boolean enabled) {
        if (downloader != null) {
            downloader.setAllTasksEnabled(enabled);
        }
    }

    public void pauseAbnormalTasks(int error) {
        DebugLog.d(TAG, "pauseAbnormallyDownloadTask : " + error);
        if (downloader != null) {
            downloader.pauseAbnormally(error);
        }
    }

    /**
     * A null task or empty id falls back to pausing all tasks rather than none.
     */
    public void pauseTaskById(B task, boolean stopped) {
        DebugLog.d(TAG, "pauseDownloadTask(B task)");
        if (downloader != null) {
            if (task != null && !TextUtils.isEmpty(task.getId())) {
                downloader.pauseTask(task.getId(), stopped);
            } else {
                downloader.pauseAll();
            }
        }
    }

    /**
     * deleteSet must be non-null, since its size is logged before the manager check; ids are
     * collected in iteration order and passed with isNeedDeleteTask in one call.
     */
    public void deleteTasks(List<B> deleteSet, boolean isNeedDeleteTask) {
        DebugLog.d(TAG, "deleteDownloadTask : " + deleteSet.size());

        if (downloader != null) {
            List<String> taskids = new ArrayList<>();
            for (B obj : deleteSet) {
                taskids.add(obj.getId());
            }
            downloader.deleteTasks(taskids, isNeedDeleteTask);
        }
    }

    public void deleteTasksByKey(List<String> KEYS, boolean deletefile) {
        DebugLog.d(TAG, "deleteDownloadTaskByKey");
        if (downloader != null) {
            downloader.deleteTasks(KEYS, deletefile);
        }
    }

    /**
     * A null or empty key is logged and ignored; otherwise it is wrapped in a one-element list for
     * the manager's batch update.
     */
    public void updateTask(String key, int tag, String value) {
        if (TextUtils.isEmpty(key)) {
            DebugLog.d("updateDownloadObject key为空！！", key);
            return;
        }
        if (downloader != null) {
            List<String> keys = new ArrayList<>();
            keys.add(key);
            downloader.updateTasks(keys, tag, value);
        }
    }

    public void updateTasks(ArrayList<String> KEYS, int tag, Object value) {
        // A null or empty key list returns early, before the manager is even checked.
        if (KEYS == null || KEYS.size() == 0) {
            DebugLog.d(TAG, "KEYS 为空");
            return;
        }
        if (downloader != null) {
            downloader.updateTasks(KEYS, tag, value);
        }

    }

    /**
     * With df null this is the bulk path: it returns early only when isNormalTask is true and the
     * manager is missing or the network is off, then gathers status-0 tasks unless ignorePendtask
     * is true. With df set it hands off to checkNetworkAndDownload, where isNormalTask becomes
     * isAddTask.
     */
    public void checkAndDownload(B df, Context context, boolean ignorePendtask, boolean isNormalTask) {
        final NetworkStatus networkStatus = NetworkUtils2.getNetworkStatus(context);
        if (df == null) {
            final boolean onlyWifi = DownloadSpTools.getInstance().getBoolean(
                    "setting_only_download_in_wifi", false);
            if ((downloader == null || NetworkStatus.OFF == networkStatus) && isNormalTask) {
                return;
            }
            List<B> downTasks = new ArrayList<B>();
            if (!ignorePendtask) {
                for (B dobj : tasks) {
                    if (dobj != null && dobj.getStatus() == 0) {
                        downTasks.add(dobj);
                        DebugLog.d(TAG, "checkAndDownload--downloadObject:" + dobj.toString());
                    }
                }
            }
            // Both conditions start the same tasks, so this batch path never prompts; on a
            // non-wifi network with the only-wifi setting on, neither holds and nothing starts.
            if (NetworkStatus.WIFI != networkStatus
                    && (!onlyWifi && AppContext.isMobileNetTipEnabled())) {
                for (B dobj : downTasks) {
                    downloader.startTask(dobj.getId());
                }
            } else if (NetworkStatus.WIFI == networkStatus
                    || (!onlyWifi && !AppContext.isMobileNetTipEnabled())) {
                for (B dobj : downTasks) {
                    downloader.startTask(dobj.getId());
                }
            }

        } else {
            checkNetworkAndDownload(networkStatus, context, df, isNormalTask);
        }
    }

    /**
     * Nothing happens unless a manager is set, the network is not off and a current activity
     * exists to host a dialog. Example: on mobile data with only-wifi off and the tip enabled, the
     * tip is switched off and a yes/no dialog appears, starting the task only on the positive
     * button. A second request on mobile data then starts directly, because the tip is now
     * disabled.
     */
    public void checkNetworkAndDownload(final NetworkStatus networkStatus, Context context, final B df, boolean isAddTask) {
        final boolean onlyWifi = DownloadSpTools.getInstance().getBoolean(
                "setting_only_download_in_wifi", false);

        if (downloader != null && NetworkStatus.OFF != networkStatus
                && AppContext.getCurrentActivity() != null) {
            if (isAddTask) {
                // Reduces to onlyWifi or the tip being enabled, so with only-wifi on, a
                // mobile-data request still gets the dialog and can be started by confirming.
                if (NetworkStatus.WIFI != networkStatus
                        && (onlyWifi || !onlyWifi && AppContext.isMobileNetTipEnabled())) {
                    // Switching the tip off before the dialog shows means later mobile-data
                    // requests with only-wifi off skip the prompt, whichever button is chosen.
                    AppContext.setMobileNetTipEnabled(false);
                    DialogUtils.showDialog(
                            AppContext.getCurrentActivity(),
                            context.getResources().getString(R.string.kg_down_mobile_net_download_tips),
                            context.getResources().getString(R.string.kg_down_yes),
                            context.getResources().getString(R.string.kg_down_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    downloader.startTask(df.getId());
                                }
                            }, null, null, null);
                } else if (NetworkStatus.WIFI == networkStatus
                        || (!onlyWifi && !AppContext.isMobileNetTipEnabled())) {
                    downloader.startTask(df.getId());
                }
            } else {
                // When isAddTask is false the network setting is ignored and the task starts at
                // once.
                downloader.startTask(df.getId());
            }
        }
    }
}

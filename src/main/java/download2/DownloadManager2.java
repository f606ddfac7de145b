/*
 * Queues download tasks and runs up to maxConcurrent of them on a thread pool, relaying each
 * task's events to registered listeners on the main thread. add2 and addAndStart wrap an item in a
 * subclass-created task wired to InternalListener and put it in the waiting queue. Worker-thread
 * callbacks become Messages for MainHandler, whose handleMessage6 notifies listeners. A finish or
 * error also frees the running slot and starts the next waiting task.
 */
package download2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import annotation.NonNull;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util6.Logger2;

/**
 * Description:
 * 基础下载框架
 */

public abstract class DownloadManager2 implements DownloadManagerApi<DownloadItem>, DownloadCodes {
    public static String TAG = "DownloadManager";

    /**
     * Differs from MainHandler's codes 1 to 6, which go through the same handler and the same
     * switch.
     */
    public static final int MSG_CHECK_QUEUE = 0x60;
    public final Handler handler;
    public final TaskQueue<DownloadTask> taskQueue;
    public final List<DownloadListener2> listeners;
    /**
     * One instance is handed to every task created here; it forwards events to handler rather than
     * straight to listeners.
     */
    public final InternalListener listener;
    public final DownloadConfig config;

    public ExecutorService executor;
    /**
     * The initial 3 is replaced in the constructor by the config's task limit, which startNext
     * checks against the running queue.
     */
    public int maxConcurrent = 3;

    public DownloadManager2(@NonNull DownloadConfig config) {
        // TAG is static, so each construction renames it for all instances to this subclass's
        // simple name.
        TAG = getClass().getSimpleName();
        this.config = config;
        maxConcurrent = config.getTaskConcurrent();
        taskQueue = new TaskQueue<>();
        listeners = new CopyOnWriteArrayList<>();
        // Bound to the main looper, so every listener callback and every queue change made by
        // handleMessage6 happens on the main thread.
        handler = new MainHandler(this);
        listener = new InternalListener();

        Logger2.setDebug(config.isDebug());
    }

    /**
     * 延迟检查下载队列情况
     *
     * @param delay 延迟的时间，单位毫秒
     */
    @Override
    public void scheduleDelayed(long delay) {
        // Nothing is scheduled when no task waits. Any pending check is dropped first, so only the
        // latest delay counts: calling with 1000 and then 200 gives one check 200 ms after the
        // second call.
        if (hasWaitingTasks()) {
            handler.removeMessages(MSG_CHECK_QUEUE);
            handler.sendEmptyMessageDelayed(MSG_CHECK_QUEUE, delay);
        }
    }

    /**
     * 尝试从等待队列中启动更多任务
     */
    @Override
    public void scheduleNext() {
        startNext(false);
    }

    /**
     * 检查是否有正在等待队列中的任务
     *
     * @return true if 等待队列中有任务
     */
    @Override
    public boolean hasWaitingTasks() {
        return !taskQueue.getWaitingQueue().isEmpty();
    }

    /**
     * 根据唯一key获取相应的下载底层任务
     *
     * @param key 唯一key，一般是业务信息对应的下载Url
     * @return 相应key 的下载任务或null
     */
    @Override
    public DownloadTask getTask(String key) {
        return taskQueue.findByKey(key);
    }

    /**
     * 添加到下载队列，但是不立即开始也不进行下载触发
     *
     * @param item 准备下载的业务Item
     */
    @Override
    public final boolean add2(DownloadItem item) {
        // startNext is not called, so the task waits until scheduleNext, a scheduled check, or
        // another task's finish or error pulls it.
        return enqueue(item, false);
    }

    /**
     * 添加并执行下载。如果下载队列有空闲，则立即开始下载，否则按指定优先级插入等待队列
     *
     * @param item 准备下载的业务Item
     */
    @Override
    public final boolean addAndStart(DownloadItem item) {
        return enqueue(item, true);
    }

    /**
     * 内部控制结束当前所有下载，包括排队中的、正在执行的。并清空队列
     */
    @Override
    public void cancelAll() {
        // Drops pending queue checks and undelivered listener events before clearing the queues.
        handler.removeCallbacksAndMessages(null);
        taskQueue.clear();
    }

    /**
     * 从队列中去除指定的业务Item
     *
     * @param itemUrl 唯一key，一般是业务信息对应的下载Url
     */
    @Override
    public void remove(String itemUrl) {
        taskQueue.remove(itemUrl);
    }

    /**
     * 添加监听下载状态回调
     */
    @Override
    public void addListener(DownloadListener2 listener) {
        // Null and duplicates are ignored. The list is copy-on-write, so notify loops iterate a
        // snapshot that listeners added or removed during a callback do not disturb.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 去掉当前监听下载状态回调
     */
    @Override
    public void removeListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Looks for an existing task by key, then by save path; on a match nothing is added and only a
     * debug log notes it. A new task is marked waiting, which posts a waiting event, before it
     * joins the queue. Returns false only for a null item.
     */
    private boolean enqueue(DownloadItem item, boolean execute) {
        if (item == null) {
            return false;
        }
        DownloadTask task = taskQueue.findByKey(item.getKey());
        if (task == null) {
            task = taskQueue.findBySavePath(item.getSavePath());
        }
        if (task == null) {
            task = createTask(item, listener);
            task.notifyWaiting();
            taskQueue.getWaitingQueue().add(task);
            if (execute) {
                startNext(true);
            }
        } else {
            if (Logger2.isDebug()) {
                Logger2.e(TAG, "task already added !!! " + item);
            }
        }
        return true;
    }

    /**
     * Moves at most one task from waiting to running, and only while fewer than maxConcurrent are
     * running. With a limit of 3 and 3 running it returns, and the task stays until a finish or
     * error calls this again. The task is recorded as running before execute, so the count
     * includes it at once.
     */
    private void startNext(boolean printLog) {
        if (taskQueue.getWaitingQueue().isEmpty()) {
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "waiting queue is empty !!!");
            }
            return;
        }
        int runningSize = taskQueue.getRunningQueue().size();
        if (runningSize >= maxConcurrent) {
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "running queue is full size = " + runningSize + " !!!");
            }
            return;
        }
        DownloadTask task = taskQueue.getWaitingQueue().poll();
        if (Logger2.isDebug()) {
            Logger2.d(TAG, "post task " + (task != null));
        }
        if (task != null) {
            taskQueue.getRunningQueue().add(task);
            ensureExecutor();
            executor.execute(task);
        }
    }

    private void notifyWaiting(DownloadItem item) {
        if (!listeners.isEmpty()) {
            for (DownloadListener2 listener : listeners) {
                listener.onWaiting(item);
            }
        }
    }

    private void notifyStart(DownloadItem item) {
        if (!listeners.isEmpty()) {
            for (DownloadListener2 listener : listeners) {
                listener.onStart(item);
            }
        }
    }

    private void notifyFinish(DownloadItem item) {
        // Removing the running entry, found by key, before startNext frees the slot the next
        // waiting task takes.
        taskQueue.removeRunning(item.getKey());
        if (!listeners.isEmpty()) {
            for (DownloadListener2 listener : listeners) {
                listener.onFinish(item);
            }
        }
        startNext(false);
    }

    private void notifyError(DownloadItem item, @DownloadMarker int error) {
        taskQueue.removeRunning(item.getKey());
        if (!listeners.isEmpty()) {
            for (DownloadListener2 listener : listeners) {
                listener.onError(item, error);
            }
        }
        startNext(false);
    }

    private void notifyProgress(DownloadItem item, long alreadyDown, long totalSize) {
        if (!listeners.isEmpty()) {
            for (DownloadListener2 listener : listeners) {
                listener.onProgress(item, alreadyDown, totalSize);
            }
        }
    }

    private void notifyCancel(DownloadItem item) {
        if (!listeners.isEmpty()) {
            for (DownloadListener2 listener : listeners) {
                listener.onCancel(item);
            }
        }
    }

    /**
     * Runs on the main thread. msg.obj carries the item for every event, arg1 carries the error
     * code, and the data bundle carries the progress sizes.
     */
    private void handleMessage6(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_QUEUE:
                startNext(false);
                break;
            case MainHandler.MSG_WAITING:
                notifyWaiting((DownloadItem) msg.obj);
                break;
            case MainHandler.MSG_START:
                notifyStart((DownloadItem) msg.obj);
                break;
            case MainHandler.MSG_PROGRESS:
                notifyProgress((DownloadItem) msg.obj, msg.getData().getLong("alreadyDown"),
                        msg.getData().getLong("totalSize"));
                break;
            case MainHandler.MSG_FINISH:
                notifyFinish((DownloadItem) msg.obj);
                break;
            case MainHandler.MSG_ERROR:
                notifyError((DownloadItem) msg.obj, msg.arg1);
                break;
            case MainHandler.MSG_CANCEL:
                notifyCancel((DownloadItem) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the executor on first start, checking again under the class-wide lock so threads
     * racing here build only one. The running count is still capped by startNext whatever pool is
     * chosen.
     */
    private void ensureExecutor() {
        if (executor == null) {
            synchronized (DownloadManager2.class) {
                if (executor == null) {
                    if (config.getCoreThread() == 0) {
                        executor = Executors.newCachedThreadPool();
                    } else if (config.getCoreThread() == 1) {
                        executor = Executors.newSingleThreadExecutor();
                    } else {
                        executor = Executors.newFixedThreadPool(config.getCoreThread());
                    }
                }
            }
        }
    }

    /**
     * 创建任务
     *
     * @param item     业务信息类
     * @param listener 下载回调
     */
    public abstract DownloadTask createTask(DownloadItem item, DownloadListener2 listener);

    public static class MainHandler extends Handler {
        public static final int MSG_WAITING = 1;
        public static final int MSG_START = 2;
        public static final int MSG_PROGRESS = 3;
        public static final int MSG_ERROR = 4;
        public static final int MSG_FINISH = 5;
        public static final int MSG_CANCEL = 6;

        /**
         * The soft reference lets the manager be reclaimed while messages are queued; a message
         * arriving after that is dropped.
         */
        public SoftReference<DownloadManager2> managerRef;

        public MainHandler(DownloadManager2 ref) {
            super(Looper.getMainLooper());
            managerRef = new SoftReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadManager2 manager = managerRef.get();
            if (manager != null) {
                manager.handleMessage6(msg);
            }
        }
    }

    /**
     * Called from task worker threads. Each method packs the item into a Message for the
     * main-thread handler, so listeners never run on a worker thread.
     */
    public class InternalListener implements DownloadListener2 {
        @Override
        public void onProgress(DownloadItem item, long alreadyDown, long totalSize) {
            Message msg = handler.obtainMessage(MainHandler.MSG_PROGRESS);
            msg.obj = item;
            // Lengths travel as longs in the message data, so sizes above 2,147,483,647 bytes
            // are kept whole.
            Bundle data = msg.getData();
            data.putLong("alreadyDown", alreadyDown);
            data.putLong("totalSize", totalSize);
            handler.sendMessage(msg);
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "onDownloading >> " + item.getAlias() + " totalSize = " + totalSize + "; alreadyDown = " + alreadyDown);
            }
        }

        @Override
        public void onStart(DownloadItem item) {
            Message msg = handler.obtainMessage(MainHandler.MSG_START);
            msg.obj = item;
            handler.sendMessage(msg);
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "onDownloadStart >> " + item.getAlias());
            }
        }

        @Override
        public void onWaiting(DownloadItem item) {
            Message msg = handler.obtainMessage(MainHandler.MSG_WAITING);
            msg.obj = item;
            handler.sendMessage(msg);
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "onWaiting >> " + item.getAlias());
            }
        }

        @Override
        public void onCancel(DownloadItem item) {
            Message msg = handler.obtainMessage(MainHandler.MSG_CANCEL);
            msg.obj = item;
            handler.sendMessage(msg);
            // The file is deleted on the worker thread, possibly before listeners receive onCancel
            // on the main thread.
            item.deleteSelfFile();
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "onCancel >> " + item.getAlias());
            }
        }

        @Override
        public void onError(DownloadItem item, @DownloadMarker int error) {
            Message msg = handler.obtainMessage(MainHandler.MSG_ERROR);
            msg.obj = item;
            msg.arg1 = error;
            handler.sendMessage(msg);
            item.deleteSelfFile();
            if (Logger2.isDebug()) {
                Logger2.e(TAG, "onError >> " + item.getAlias() + "; errorCode = " + error);
            }
        }

        @Override
        public void onFinish(DownloadItem item) {
            Message msg = handler.obtainMessage(MainHandler.MSG_FINISH);
            msg.obj = item;
            handler.sendMessage(msg);
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "onDownloadFinish >> " + item.getAlias());
            }
        }
    }

}

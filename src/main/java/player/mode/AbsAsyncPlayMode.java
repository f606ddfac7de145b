/*
 * Runs a play mode in three phases across two threads. execute calls the listener's onPreExecute
 * and the subclass's onBefore on the caller's thread. If onBefore returns true, a WorkRunnable on
 * the ThreadPools pool runs onWork and then onStart, and posts WHAT_WORK_DONE to ResultHandler,
 * whose handleMessage calls onFinish and then onPostExecute on the handler's thread. If onBefore
 * returns false, only onStartResult is sent. The runnable and the handler reach the mode through
 * weak references and check isCancelled before their phase, so a cancelled or collected mode skips
 * what remains.
 */
package player.mode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldevik.player.PerVideoData;

import java.lang.ref.WeakReference;

import app.playback.PlayResult;
import app.playback.PlayerListener;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public abstract class AbsAsyncPlayMode extends PlayModeBase {
    /**
     * Message code that WorkRunnable sends after onWork returns; ResultHandler ignores messages
     * with any other code.
     */
    public static final int WHAT_WORK_DONE = 256;
    public Context context;
    public PlayResult result;
    public PerVideoData playData;
    public PlayerListener listener;

    public AbsAsyncPlayMode(Context context, PlayerListener listener) {
        DebugLog.d(TAG, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;
        // The no-argument Handler constructor binds to the calling thread's Looper, so the mode
        // must be built on a thread that has one, and finishWork later runs on that thread.
        mHandler = new ResultHandler(this);
    }

    @Override
    public final void execute(PerVideoData playData) {
        DebugLog.d(TAG, "execute()");
        this.result = new PlayResult();
        this.playData = playData;
        if (checkBefore()) {
            DebugLog.d(TAG, "isPrepare ok -> " + true);
            workInThread();
        } else {
            DebugLog.d(TAG, "isPrepare ok -> " + false);
            if (listener != null) {
                listener.onStartResult(this.playData, result);
            }
        }

    }

    private void finishWork() {
        onFinish(playData, result);
        if (listener != null) {
            listener.onPostExecute(playData, result);
        }
        DebugLog.d(TAG, "after() mResult = " + result);
    }

    /**
     * onPreExecute fires before the subclass is asked, so listeners see it even when onBefore
     * rejects the data.
     */
    private boolean checkBefore() {
        DebugLog.d(TAG, "before()");
        if (listener != null) {
            listener.onPreExecute(playData);
        }
        return onBefore(playData, result);
    }

    private void runWork() {
        DebugLog.d(TAG, "doing()");
        onWork(playData, result);
        if (listener != null) {
            listener.onStart(playData);
        }
    }

    private void workInThread() {
        DebugLog.d(TAG, "workInThread()");
        ThreadPools.getInstance().post(new WorkRunnable(this));
    }

    public static class WorkRunnable implements Runnable {
        public WeakReference<AbsAsyncPlayMode> workerRef;

        public WorkRunnable(AbsAsyncPlayMode worker) {
            this.workerRef = new WeakReference<>(worker);
        }

        @Override
        public void run() {
            AbsAsyncPlayMode worker = workerRef.get();
            if (worker == null || worker.isCancelled()) {
                return;
            }
            worker.runWork();
            // Sending through the handler moves finishWork off the pool thread and onto the
            // handler's Looper thread.
            worker.mHandler.sendEmptyMessage(WHAT_WORK_DONE);
        }
    }

    public static class ResultHandler extends Handler {

        public WeakReference<AbsAsyncPlayMode> ref;

        public ResultHandler(AbsAsyncPlayMode worker) {
            this.ref = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbsAsyncPlayMode worker = ref.get();
            if (msg.what == WHAT_WORK_DONE) {
                // Cancellation is checked again here because cancel may arrive while onWork was
                // running on the pool.
                if (worker != null && !worker.isCancelled()) {
                    worker.finishWork();
                }
            }
        }
    }

    public ResultHandler mHandler;

    public abstract void onWork(PerVideoData playData, PlayResult result);

    public abstract void onFinish(PerVideoData playData, PlayResult result);

    public abstract boolean onBefore(PerVideoData playData, PlayResult result);

}

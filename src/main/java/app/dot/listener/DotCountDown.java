/*
 * Counts down whole seconds on the main thread and reports each remaining value and the finish to
 * a listener. A main-looper Handler posts one delayed message per second; each delivery increments
 * elapsed, and the next message is scheduled only while time remains. The handler holds its owner
 * weakly, so messages for a collected countdown are dropped.
 */
package app.dot.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import video.yixia.tv.lab.logger.DebugLog;

public final class DotCountDown {

    public final int MSG_COUNTDOWN;

    public final DotCountDownListener listener;

    public final CountHandler mCountHandler;

    public int duration;

    public int elapsed;

    public boolean paused;

    // 供 CountHandler 转发倒计时消息
    public static final void onCountdownMessage(final DotCountDown countDown, final Message msg) {
        countDown.handleMessageImpl(msg);
    }

    /**
     * 清掉所有消息，需要被调用
     */
    public final void release() {
        if (DebugLog.isDebug()) DebugLog.d("DotCountDown", "release countdown");
        pause();
        elapsed = 0;
        // Clears every message and callback on the handler, not just ticks.
        mCountHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始倒计时
     */
    public final void start() {
        if (DebugLog.isDebug()) DebugLog.d("DotCountDown", "start countdown");
        paused = false;
        mCountHandler.removeMessages(MSG_COUNTDOWN);
        // Removing any pending tick first keeps one message in flight; elapsed is not cleared, so
        // start after pause resumes the count, though the partial second before the pause is lost.
        mCountHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
    }

    /**
     * @param dur 刷新倒计时时长
     */
    public final void reset(int dur) {
        pause();
        // Zero or negative values keep the previous duration; the countdown stays paused until
        // start is called.
        if (dur > 0) {
            duration = dur;
        }
        elapsed = 0;
    }

    /**
     * 停止倒计时，如果需要重启，需要调用start
     */
    public final void pause() {
        if (DebugLog.isDebug()) DebugLog.d("DotCountDown", "pause countdown");
        paused = true;
        mCountHandler.removeMessages(MSG_COUNTDOWN);
    }

    private final void handleMessageImpl(Message msg) {
        // Ticks are ignored while paused.
        if (msg.what == MSG_COUNTDOWN && !paused) {
            this.elapsed = this.elapsed + 1;
            // With duration 3, the ticks report 2 and then 1, and the third tick calls
            // onCountdownFinished without scheduling another tick. A duration of 0 or less
            // finishes on the first tick.
            if (elapsed >= duration) {
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            } else {
                if (listener != null) {
                    listener.onCountdownChange(duration - elapsed);
                }

                mCountHandler.removeMessages(MSG_COUNTDOWN);
                mCountHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
            }
        }

    }

    public DotCountDown(int duration, @Nullable DotCountDownListener callback) {
        this.duration = duration;
        this.listener = callback;
        this.MSG_COUNTDOWN = 100;
        mCountHandler = new CountHandler(this);
    }

    public static interface DotCountDownListener {

        void onCountdownFinished();

        void onCountdownChange(int remainSeconds);
    }

    public static final class CountHandler extends Handler {

        public final WeakReference<DotCountDown> parentRef;

        @Override
        public void handleMessage(@NonNull Message msg) {
            DotCountDown parent = parentRef.get();
            if (parent != null) {
                DotCountDown.onCountdownMessage(parent, msg);
            }

        }

        public CountHandler(@NonNull DotCountDown parent) {
            super(Looper.getMainLooper());
            this.parentRef = new WeakReference<>(parent);
        }
    }
}

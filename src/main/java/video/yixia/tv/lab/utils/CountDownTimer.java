/*
 * Counts down on the main looper by sending itself one message at a time. start fixes an absolute
 * end time from elapsedRealtime and sends the first message. Each message then either finishes the
 * countdown or calls onTick and schedules the next one. cancel, start and the handler share the
 * object's lock, and the cancelled flag stops a message that is already being handled as well as
 * the ones removed from the queue.
 */
package video.yixia.tv.lab.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread: {@link #onTick(long)} every interval with the time left,
 * {@link #onFinish()} once it runs out. Unlike the framework's timer it can be restarted with a
 * new time ({@link #setCountDownTime(long, long)}) and tells whether it is running.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private long mMillisInFuture;
    private long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled;
    private boolean mWorking;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final void cancel() {
        mCancelled = true;
        mWorking = false;
        mHandler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer start() {
        mHandler.removeMessages(MSG);
        mCancelled = false;
        // A zero or negative time finishes at once, on the calling thread, with no tick.
        if (mMillisInFuture <= 0) {
            mWorking = false;
            onFinish();
            return this;
        }
        mWorking = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /** Stops the running countdown and starts again from {@code millisInFuture}. */
    public void setCountDownTime(long millisInFuture, long countDownInterval) {
        cancel();
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        start();
    }

    public boolean isWorking() {
        return mWorking;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mWorking = false;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // onTick may call cancel, since the lock is reentrant, and then no next
                    // message is sent.
                    if (mCancelled) {
                        return;
                    }
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // Near the end the last wait is cut to the time left: with 300 ms left and a
                    // 1000 ms interval, it waits 300 minus the tick's run time.
                    if (millisLeft < mCountdownInterval) {
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        // A tick that overran is absorbed by skipping whole intervals: an interval
                        // of 1000 and a 2500 ms tick give -1500, then -500, then 500.
                        delay = mCountdownInterval - lastTickDuration;
                        while (delay < 0) delay += mCountdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}

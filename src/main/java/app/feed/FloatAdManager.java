/*
 * Times how long the floating ad runs before the listener is told its state changed, through one
 * shared instance. showAd starts a countdown of either the saved remainder or the configured time,
 * and each one-second tick stores the time left. Because of that, cancelTimer (called when the
 * host is hidden) acts as a pause, and a later showAd resumes from the remainder. When the
 * countdown finishes, the remainder is cleared and the listener receives AD_STATE_SHOWN.
 * onHiddenChanged drives the pausing and resuming from the host's visibility.
 */
package app.feed;

import app.prefs.BoboConfig;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CountDownTimerUtils;

public class FloatAdManager {

    public static final String TAG = "IndexFloatAdManager";

    public CountDownTimerUtils.KgCountDownTimer mCountDownTimer;

    public long mRemainingMillis = -1L; //-1就是没有可以恢复的

    /**
     * Holds the last hidden flag passed to onHiddenChanged; while it is true, showAd does nothing.
     */
    public boolean mAdShowing;
    public FloatAdListener mListener;

    /**
     * The holder class defers creating the singleton until getInstance first touches it, relying
     * on class initialization for one-time creation.
     */
    public static class InstanceHolder {
        public static FloatAdManager INSTANCE = new FloatAdManager();
    }

    public static FloatAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Cancels the countdown and drops the saved remainder, so the next showAd uses the full
     * configured time.
     */
    public void resetCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mRemainingMillis = -1;
    }

    /**
     * Pauses without touching mRemainingMillis, so the next showAd resumes from the last tick.
     */
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void showAd(int fromWhere, boolean isAdShowing) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, fromWhere + "  showAdView : " + mAdShowing + " : " + (mCountDownTimer != null && mCountDownTimer.isWorking()) + " isAdShowing : " + isAdShowing);
        }
        // Proceeds only if the host is not hidden, the caller reports the ad as showing, and no
        // countdown is already running.
        if (!mAdShowing && isAdShowing && (mCountDownTimer == null || !mCountDownTimer.isWorking())) {

            mAdShowing = false;

            // The remaining time wins; otherwise the config value is used, floored at 2000 ms.
            // Examples: a remainder of 6000 gives 6000; no remainder and no config gives 15000; a
            // config of 1000 gives max(1000, 2000) = 2000.
            long showTime = mRemainingMillis > 0 ? mRemainingMillis : Math.max(BoboConfig.getInstance().getLong("bobo_index_float_show_time", 15 * 1000), 2 * 1000);

            // The timer is built and started only once; later calls reuse it and reset its time to
            // showTime with a 1000 ms interval.
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimerUtils().setMillisInFuture(showTime)
                        .setCountDownInterval(1000l)
                        .setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                            @Override
                            public void onTick(String id, long millisUntilFinished) {
                                mRemainingMillis = millisUntilFinished;
                            }
                        })
                        .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                            @Override
                            public void onFinish(String id) {
                                // Clears the remainder so the next countdown uses the configured
                                // time, then reports AD_STATE_SHOWN.
                                mRemainingMillis = -1;
                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, "onFinish : " + mRemainingMillis);
                                }
                                if (mListener != null) {
                                    mListener.onAdStateChanged(FloatAdListener.AD_STATE_SHOWN);
                                }
                            }
                        })
                        .create();
                mCountDownTimer.start();
            } else {
                mCountDownTimer.setCountDownTime(showTime, 1000);
            }


        }
    }

    /**
     * Hiding pauses the countdown and keeps its remainder. Showing again resumes it through showAd
     * only if a timer already exists and is stopped, so before the first showAd this just records
     * the flag. The 4 appears only in showAd's debug log.
     */
    public void onHiddenChanged(boolean hidden, boolean isAdShowing) {
        mAdShowing = hidden;
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "   onHiddenChanged : " + mAdShowing + " isWorking : " + (mCountDownTimer != null ? mCountDownTimer.isWorking() : "null"));
        }
        if (hidden) {
            cancelTimer();
        } else if (mCountDownTimer != null && !mCountDownTimer.isWorking()) {
            showAd(4, isAdShowing);
        }
    }

    public long getRemainingMillis() {
        return mRemainingMillis;
    }


    public void setListener(FloatAdListener listener) {
        this.mListener = listener;
    }

}

/*
 * Collects a key, a total time, a tick interval (1000 by default) and two optional callbacks
 * through chained setters, then builds a KgCountDownTimer from them. The timer passes the time and
 * interval to its CountDownTimer superclass and forwards its onTick and onFinish overrides to the
 * matching delegate, adding the key so one callback can serve several timers. Setters may be
 * called in any order; create reads the fields only when called.
 */
package video.yixia.tv.lab.utils;

/**
 * Builder for {@link KgCountDownTimer}: set the time, the tick interval, an optional key handed
 * back to the delegates, then {@link #create()}.
 */
public class CountDownTimerUtils {

    public interface TickDelegate {
        void onTick(String key, long millisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish(String key);
    }

    private String mKey;
    private long mMillisInFuture;
    /**
     * Used when setCountDownInterval is never called; the total time has no default and stays 0.
     */
    private long mCountDownInterval = 1000;
    private TickDelegate mTickDelegate;
    private FinishDelegate mFinishDelegate;

    public CountDownTimerUtils setKey(String key) {
        mKey = key;
        return this;
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setCountDownInterval(long countDownInterval) {
        mCountDownInterval = countDownInterval;
        return this;
    }

    public CountDownTimerUtils setTickDelegate(TickDelegate tickDelegate) {
        mTickDelegate = tickDelegate;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(FinishDelegate finishDelegate) {
        mFinishDelegate = finishDelegate;
        return this;
    }

    /**
     * Each call builds a new timer from the current fields, so one builder can make several
     * timers, e.g. with setKey changed between calls; later setter calls leave timers already
     * built unchanged.
     */
    public KgCountDownTimer create() {
        return new KgCountDownTimer(mKey, mMillisInFuture, mCountDownInterval, mTickDelegate, mFinishDelegate);
    }

    public static class KgCountDownTimer extends CountDownTimer {

        private final String key;
        private final TickDelegate tickDelegate;
        private final FinishDelegate finishDelegate;

        public KgCountDownTimer(String key, long millisInFuture, long countDownInterval,
                                TickDelegate tickDelegate, FinishDelegate finishDelegate) {
            super(millisInFuture, countDownInterval);
            this.key = key;
            this.tickDelegate = tickDelegate;
            this.finishDelegate = finishDelegate;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A null delegate is allowed; the tick is then dropped.
            if (tickDelegate != null) {
                tickDelegate.onTick(key, millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (finishDelegate != null) {
                finishDelegate.onFinish(key);
            }
        }
    }
}

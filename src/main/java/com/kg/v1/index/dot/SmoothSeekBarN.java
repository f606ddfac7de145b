/*
 * Seek bar whose setProgress animates toward each value like SmoothSeekBar, but only while max is
 * at most 60000, and which reports every applied value to an optional SmoothSeekBarCallback. It
 * also swaps between a pressed style, with a thicker bar and a press thumb, and a thin style with
 * a transparent thumb. delayResetStyle schedules the thin style three seconds later, and
 * applyPressedStyle or detaching cancels that. A seek position stored by setCacheProgressAt is
 * applied by flushCacheProgress, which also drops the next two setProgress calls while the bar
 * animates there.
 */
package com.kg.v1.index.dot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import listener.SmoothSeekBarCallback;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

public class SmoothSeekBarN extends AppCompatSeekBar {
    private final int maxSmoothProgress = 60 * 1000;

    private final int smoothDuration = 1000;

    /**
     * One dp in pixels: the minimum height in the thin style, doubled when pressed.
     */
    private int dotPadding = UIUtils.dipToPx(getContext(), 1);

    private SmoothSeekBarCallback progressListener;

    /**
     * -1 means no pending position; flushCacheProgress only acts on values of 0 or more.
     */
    private int cacheProgress = -1;

    public SmoothSeekBarN(Context context) {
        super(context);
    }

    public SmoothSeekBarN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothSeekBarN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // number of upcoming progress updates to skip
    private int ignoreCount = 0;

    public void delayResetStyle(boolean ignore) {
        // Setting the count replaces any earlier remainder; false clears it.
        ignoreCount = ignore ? 2 : 0;
        // Each call posts another reset; applyPressedStyle and detaching remove all of them.
        postDelayed(resetStyleRunnable, 3000);
    }

    private ValueAnimator animator = null;

    private Runnable resetStyleRunnable = new Runnable() {
        @Override
        public void run() {
            setProgressDrawable(getResources().getDrawable(R.drawable.dot_play_seekbar_fullscreen_bg_2));
            setThumb(getResources().getDrawable(R.drawable.transparent_dot));
            setMinimumHeight(dotPadding);
            requestLayout();
        }
    };

    public void applyPressedStyle() {
        // Drops a pending reset so the pressed look is not reverted three seconds later.
        removeCallbacks(resetStyleRunnable);

        if (null != animator && animator.isRunning()) {
            animator.end();
        }

        setProgressDrawable(getResources().getDrawable(R.drawable.dot_play_seekbar_fullscreen_bg));
        setThumb(getResources().getDrawable(R.mipmap.dot_seekbar_thumb_press));
        setMinimumHeight(dotPadding * 2);
        requestLayout();
    }

    public void resetStyleNow() {
        resetStyleRunnable.run();
    }

    public void setCacheProgressAt(long cacheTime) {
        // The int cast applies before the division, so 7350 becomes 7, then 7000, then 5000; times
        // below 3000 give 0.
        cacheProgress = Math.max((int) cacheTime / 1000 * 1000 - 2000, 0);
        applyPressedStyle();
    }

    public int getCacheProgress() {
        return cacheProgress;
    }

    public void flushCacheProgress() {
        if (cacheProgress >= 0) {
            delayResetStyle(true);
            animateProgressTo(cacheProgress, false);
            // Cleared after use, so a second flush without a new cache does nothing.
            cacheProgress = -1;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(resetStyleRunnable);
    }

    private void smoothSetProgress(int progress) {
        // Each skipped call uses up one count before the equality check, so even an unchanged
        // value counts.
        if (ignoreCount > 0) {
            ignoreCount = ignoreCount - 1;
            if (DebugLog.isDebug()) {
                DebugLog.d("SeekBar", "ignore progress");
            }
            return;
        }

        if (progress == getProgress()) {
            return;
        }

        // Strictly greater: a max of exactly 60000 still animates here, unlike SmoothSeekBar,
        // where it does not.
        if (getMax() > maxSmoothProgress) {
            setProgressImpl(progress);
        } else {
            animateProgressTo(progress + smoothDuration, true);
        }
    }

    private void setProgressImpl(int progress) {
        // The listener hears every applied value, including each animation frame, before the bar
        // itself changes.
        if (null != progressListener) {
            progressListener.setProgressImpl(progress);
        }

        super.setProgress(progress);
    }

    @Override
    public synchronized void setProgress(int progress) {
        smoothSetProgress(progress);
    }

    public void setProgressNoSmooth(int progress) {
        if (null != animator) {
            animator.end();
        }
        setProgressImpl(progress);
    }

    private static void setProgressFromAnimator(SmoothSeekBarN seekBar, int progress) {
        seekBar.setProgressImpl(progress);
    }

    private void animateProgressTo(int progress, boolean cancel) {
        if (null == animator) {
            // Created once and later retargeted from the current progress, so a new value restarts
            // the one-second run from where the bar stands.
            animator = ValueAnimator.ofInt(getProgress(), progress);
            animator.setDuration(smoothDuration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!animation.isRunning()) {
                        return;
                    }
                    int currentSeek = (int) animation.getAnimatedValue();
                    setProgressFromAnimator(SmoothSeekBarN.this, currentSeek);
                }
            });
        } else {
            int oldProgress = getProgress();
            animator.setIntValues(oldProgress, progress);
        }

        animator.start();
    }

    public void setProgressListener(SmoothSeekBarCallback progressListener) {
        this.progressListener = progressListener;
    }

}

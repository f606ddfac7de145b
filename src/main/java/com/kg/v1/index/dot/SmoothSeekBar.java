/*
 * Replaces SeekBar's setProgress with a smoothed version. While smoothing is on and no drag has
 * been marked, each new value is reached by a linear one-second animation from the current
 * progress to the value plus smoothStep; otherwise it is set at once. One ValueAnimator is created
 * lazily and retargeted on each call. Its frames go through setProgressImpl to super.setProgress,
 * so they skip the smoothing path, and setMax and setSmoothFactor both rewrite the smoothing flag,
 * so whichever runs later wins.
 */
package com.kg.v1.index.dot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

public class SmoothSeekBar extends SeekBar {
    /**
     * setMax and the constructors enable smoothing only while max is below this value.
     */
    private final int maxSmoothProgress = 60 * 1000;

    private final int defaultDuration = 1000;
    private int smoothStep = 1000;
    private boolean smoothing = true;
    private boolean userDragging = false;
    private ValueAnimator progressAnimator = null;

    public SmoothSeekBar(Context context) {
        super(context);
        // Field initializers run after the superclass constructor, so the flag is recomputed here
        // from the max that constructor left.
        smoothing = getMax() < maxSmoothProgress;
    }

    public SmoothSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        smoothing = getMax() < maxSmoothProgress;
    }

    public SmoothSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smoothing = getMax() < maxSmoothProgress;
    }

    private void smoothSetProgress(int progress) {
        // An unchanged value returns early, leaving any running animation untouched.
        if (progress == getProgress()) {
            return;
        }

        if (smoothing && !userDragging) {
            // animate slightly ahead of the reported progress
            progress += smoothStep;
            // With the default step, a report of 5000 animates from the current progress to 6000
            // over 1000 ms.
            animateProgressTo(progress);
        } else {
            setProgressImpl(progress);
        }
    }

    private void setProgressImpl(int progress) {
        super.setProgress(progress);
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        this.smoothing = max < maxSmoothProgress;
    }

    @Override
    public synchronized void setProgress(int progress) {
        smoothSetProgress(progress);
    }

    public void setProgressNoSmooth(int progress) {
        cancelAnimation();
        setProgressImpl(progress);
    }

    /**
     * After this call, smoothSetProgress applies values directly instead of animating them.
     */
    public void markUserDragging() {
        this.userDragging = true;
    }

    public void setSmoothFactor(float factor) {
        // A factor of 0.5 gives a step of 500 and turns smoothing off, since 50 is not 100; only a
        // factor that truncates to 100, such as 1.0, turns it on.
        smoothStep = (int) (defaultDuration * factor);
        smoothing = ((int) (factor * 100)) == 100;
    }

    public static void setProgressFromAnimator(SmoothSeekBar seekBar, int progress) {
        seekBar.setProgressImpl(progress);
    }

    private void animateProgressTo(int progress) {
        if (null == progressAnimator) {
            progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
            progressAnimator.setDuration(defaultDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!animation.isRunning()) {
                        return;
                    }
                    int currentSeek = (int) animation.getAnimatedValue();
                    setProgressFromAnimator(SmoothSeekBar.this, currentSeek);
                }
            });
        } else {
            int oldProgress = getProgress();
            progressAnimator.setIntValues(oldProgress, progress);
        }

        progressAnimator.start();
    }

    public void cancelAnimation() {
        if (null != progressAnimator) {
            progressAnimator.end();
        }
    }

}

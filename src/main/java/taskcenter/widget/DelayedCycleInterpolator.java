/*
 * Runs one sine cycle delayed by 0.1 of input, damps negative values like the damped cycle
 * variant, and clears active when input reaches exactly 1.
 */
package taskcenter.widget;

import android.view.animation.CycleInterpolator;

/**
 * 收缩延迟
 */

public final class DelayedCycleInterpolator extends CycleInterpolator {

    public boolean active;

    public DelayedCycleInterpolator() {
        super(1f);
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the shifted sine is about -0.59, which the damping turns into roughly 0.07
        // rather than 0.
        float inter = super.getInterpolation(input - 0.1f);
        if (input == 1) {
            active = false;
        }
        if (inter < 0) {// 收缩运动带阻尼效果
            return inter * inter / 5f;
        } else {
            return inter;
        }
    }
}

/*
 * Runs the sine cycle of CycleInterpolator, keeping positive output and replacing each negative
 * value by its square over 5. For example, -0.5 becomes 0.05, so the dip below zero turns into a
 * small bump above it.
 */
package taskcenter.widget;

import android.view.animation.CycleInterpolator;

/**
 * 带阻尼循环
 */

public final class DampedCycleInterpolator extends CycleInterpolator {

    public boolean finished;

    public DampedCycleInterpolator(float frequency) {
        super(frequency);
    }

    @Override
    public float getInterpolation(float input) {
        float inter = super.getInterpolation(input);
        if (inter < 0) {// 收缩运动带阻尼效果
            return inter * inter / 5f;
        } else {
            return inter;
        }
    }
}

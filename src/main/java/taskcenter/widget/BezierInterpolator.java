/*
 * Approximates a cubic Bezier easing curve whose end points are fixed at (0,0) and (1,1). For an
 * input x, it scans the curve parameter t forward in steps of 1/4096 until the curve's x
 * coordinate first reaches x, then returns the y coordinate at that t. The scan resumes from the
 * step found on the previous call, so inputs are expected to rise within one run. The saved step
 * goes back to 0 once the output passes 0.999.
 */
package taskcenter.widget;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public final class BezierInterpolator implements Interpolator {
    public final PointF controlPoint1, controlPoint2;
    /**
     * Step where the last scan stopped, kept between calls so a rising input does not rescan from
     * zero.
     */
    public int index;

    public final int size = 4096;// 扫描点个数不超过4096

    /**
     * Bernstein form of a cubic Bezier coordinate; at t=0 it gives p0 and at t=1 it gives p3.
     */
    public final double bezierValue(double t, double p0, double p1, double p2, double p3) {
        double r = 1 - t, t2 = t * t, r2 = r * r;
        return r2 * r * p0 + 3 * r2 * t * p1 + 3 * r * t2 * p2 + t2 * t * p3;
    }

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        this.controlPoint1.x = x1;
        this.controlPoint1.y = y1;
        this.controlPoint2.x = x2;
        this.controlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float x) {
        float t = x;
        // If no step reaches x, t ends at 4095/4096. An input lower than the previous one still
        // gets at least the saved step.
        for (int i = index; i < size; i ++) {
            t = i * 1.0f / size;
            if (bezierValue(t, 0, controlPoint1.x, controlPoint2.x, 1f) >= x) {
                index = i;
                break;
            }
        }
        double sum = bezierValue(t, 0, controlPoint1.y, controlPoint2.y, 1f);
        if (sum > 0.999) {// 接近终点时取1，并从头开始扫描
            sum = 1;
            index = 0;
        }
        return (float) sum;
    }
}

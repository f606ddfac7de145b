/*
 * Maps an animation fraction to a point along a timed path of dots. The fraction picks a timestamp
 * between the start and end values, and the position is linearly interpolated between the two dots
 * around that time. One DotPoint instance is reused and overwritten on every evaluate call, so a
 * caller that keeps a result must copy it.
 */
package app.dot;

import android.animation.TypeEvaluator;

import com.kg.v1.index.dot.DotPoint;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class DotPathEvaluator implements TypeEvaluator<DotPoint> {

    public static final int INVALID_COORD = -1010;

    public static final Companion Companion = new Companion(null);

    public final List<DotPoint> dots;

    public final DotPoint dotPoint;


    public DotPathEvaluator(@NotNull List<DotPoint> dots) {
        this.dots = dots;
        this.dotPoint = new DotPoint();
        this.dotPoint.x = INVALID_COORD;
        this.dotPoint.y = INVALID_COORD;
    }

    @Override
    @NotNull
    public DotPoint evaluate(float fraction, @NotNull DotPoint startValue, @NotNull DotPoint endValue) {
        this.dotPoint.x = INVALID_COORD;
        this.dotPoint.y = INVALID_COORD;
        // timestamp interpolated between the start and end values
        long playTimestap = (long) ((endValue.getTimestamp() - startValue.getTimestamp()) * fraction) + startValue.getTimestamp();
        Iterator<DotPoint> iterator = this.dots.iterator();

        // index of the first dot at or after the play timestamp, -1 if none
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }

            DotPoint it = iterator.next();
            if (it.getTimestamp() >= playTimestap) {
                break;
            }

            ++index;
        }

        // When no dot is at or after the play time, the end value is returned unchanged.
        if (index < 0) {
            return endValue;
        } else {
            // For the first dot the previous index clamps to 0 and equals index, so that dot's own
            // coordinates are used without interpolation.
            int lastIndex = index - 1;
            if (lastIndex < 0) {
                lastIndex = 0;
            }

            if (lastIndex == index || this.dots.get(lastIndex).getTimestamp() == playTimestap) {
                this.dotPoint.x = this.dots.get(lastIndex).x;
                this.dotPoint.y = this.dots.get(lastIndex).y;
            } else {
                // p is the share of the gap between the two dots that has elapsed; for example,
                // dots at 400 (x 50) and 800 (x 130) with play time 500 give p 0.25 and x 70,
                // truncated to int.
                double p = (double) (playTimestap - this.dots.get(lastIndex).getTimestamp()) / (double) (this.dots.get(index).getTimestamp() - this.dots.get(lastIndex).getTimestamp());
                this.dotPoint.x = (int) (p * (double) (this.dots.get(index).x - this.dots.get(lastIndex).x) + (double) this.dots.get(lastIndex).x);
                this.dotPoint.y = (int) (p * (double) (this.dots.get(index).y - this.dots.get(lastIndex).y) + (double) this.dots.get(lastIndex).y);
            }

            return this.dotPoint;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Turns raw multi-pointer touch events into pinch scale, rotation and pan callbacks. For the
 * pointers still down, onTouchEvent computes a focal point, a span and the angle between the first
 * two. It resets its baseline whenever a pointer is added or lifted, starts a gesture once span or
 * focus drifts past the touch slop, and on each move reports whichever of scale, angle or focus
 * changed. The prev and current fields are shared with the getters, so callbacks read per-event
 * deltas.
 */
package app.dot.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiTouchGestureDetector {

    public static final String TAG = "MultiTouchGestureDetector";

    public interface GestureListener {

        boolean onScaleBegin(MultiTouchGestureDetector detector);

        void onScale(MultiTouchGestureDetector detector);

        void onRotate(MultiTouchGestureDetector detector);

        void onTranslate(MultiTouchGestureDetector detector);

        void onScaleEnd(MultiTouchGestureDetector detector, boolean isCancel);
    }

    /**
     * A convenience class to extend when you only want to listen for a subset
     * of gesture events. This implements all methods in
     * {@link GestureListener} but does nothing.
     * {@link GestureListener#onScaleBegin(MultiTouchGestureDetector)} returns
     * {@code true}.
     */
    public static class GestureListenerAdapter implements GestureListener {

        @Override
        public boolean onScaleBegin(MultiTouchGestureDetector detector) {
            return true;
        }

        @Override
        public void onScale(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onRotate(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onTranslate(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onScaleEnd(MultiTouchGestureDetector detector, boolean isCancel) {
        }
    }

    public static final int FULL_CIRCLE_DEGREES = 360;
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float ZERO_OFFSET_X = 0f;
    public static final float ZERO_OFFSET_Y = 0f;

    public final Context context;
    public final GestureListener listener;
    public boolean inProgress;

    public float prevSpan;
    public float currentSpan;
    public float startSpan;

    public float prevFocusX;
    public float focusX;
    public float startX;

    public float prevFocusY;
    public float focusY;
    public float startY;

    public long currentTime;
    public long prevTime;
    public float prevAngle;
    public float angle;
    public int touchSlop;
    public int touchSlopSquare;

    public MultiTouchGestureDetector(Context context, GestureListener listener) {
        this.context = context;
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Squared slop, compared against the squared focus distance so no square root is needed.
        touchSlopSquare = configuration.getScaledTouchSlop() *
                configuration.getScaledTouchSlop();
        // Span must change by twice the system slop before a gesture begins.
        touchSlop = configuration.getScaledTouchSlop() * 2;
    }

    public boolean onTouchEvent(MotionEvent event) {
        currentTime = event.getEventTime();

        final int action = event.getActionMasked();
        final int count = event.getPointerCount();

        final boolean isUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        final boolean isDown = action == MotionEvent.ACTION_DOWN;
        // Down, up and cancel close any running gesture; isCancel receives true for up or cancel
        // and false for a fresh down.
        if (isDown || isUp) {
            if (inProgress) {
                listener.onScaleEnd(this, isUp);
                inProgress = false;
            }
            // Up and cancel stop processing here, so no baseline is taken from them.
            if (isUp) return true;
        }
        // Any change in the pointer set, including the first down, resets the baseline so the
        // deltas do not jump.
        final boolean pointerSetChanged = action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_DOWN;

        final boolean isPointUp = action == MotionEvent.ACTION_POINTER_UP;
        // On a pointer up the lifting finger is still in the event, so it is skipped and the
        // averages divide by one less.
        final int skipIndex = isPointUp ? event.getActionIndex() : -1;
        final int divider = isPointUp ? count - 1 : count;

        // Determine focal point
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        final float focusX = sumX / divider;
        final float focusY = sumY / divider;

        // Determine average deviation from focal point
        float devSumX = 0;
        float devSumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }
        final float devX = devSumX / divider;
        final float devY = devSumY / divider;
        // Span is the diagonal of twice the mean deviation on each axis: fingers at (0,0) and
        // (300,400) give focus (150,200), deviations 150 and 200, and span hypot(300,400) = 500.
        final float spanX = devX * 2;
        final float spanY = devY * 2;
        final float span = (float) Math.hypot(spanX, spanY);
        float angle = 0;
        // Only the first pair of counted pointers contributes, normalised into 0 to 360 degrees;
        // the example pair gives atan2(-400,-300) plus 360, about 233 degrees. With one pointer
        // the angle stays 0.
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            for (int j = i + 1; j < count; j++) {
                if (skipIndex == j) continue;
                final double dx = event.getX(i) - event.getX(j);
                final float dy = event.getY(i) - event.getY(j);
                angle += (Math.toDegrees(Math.atan2(dy, dx)) + FULL_CIRCLE_DEGREES) % FULL_CIRCLE_DEGREES;
                break;
            }
            break;
        }

        final boolean wasInProgress = inProgress;
        // A pointer change mid-gesture ends it without cancel; because wasInProgress is true, the
        // gesture is restarted below from the new baseline.
        if (wasInProgress && pointerSetChanged) {
            listener.onScaleEnd(this, false);
            inProgress = false;
        }

        if (pointerSetChanged) {
            prevSpan = this.currentSpan = span;
            this.startSpan = span;

            prevFocusX = this.focusX = focusX;
            this.startX = focusX;

            prevFocusY = this.focusY = focusY;
            this.startY = focusY;

            prevAngle = this.angle = angle;
        }

        // Compares against the start values; the focus test uses the stored focus fields, which
        // move events keep updating.
        final boolean configChange =
                Math.abs(span - this.startSpan) > touchSlop ||
                        Math.pow(this.focusX - this.startX, 2) + Math.pow(this.focusY - this.startY, 2) > touchSlopSquare;

        if (!inProgress && (wasInProgress || configChange)) {
            prevSpan = this.currentSpan = span;
            prevTime = currentTime;
            prevFocusX = this.focusX = focusX;
            prevFocusY = this.focusY = focusY;
            prevAngle = this.angle = angle;
            // The listener decides whether the gesture runs; returning false suppresses callbacks
            // until a later event starts one.
            inProgress = listener.onScaleBegin(this);
        }

        // The fields are updated on every move, even while no gesture is running, which lets
        // configChange see drift on the next event.
        if (action == MotionEvent.ACTION_MOVE) {
            this.currentSpan = span;
            this.focusX = focusX;
            this.focusY = focusY;
            this.angle = angle;
            if (inProgress) {
                if (getScaleFactor() != DEFAULT_SCALE) {
                    listener.onScale(this);
                }
                if (getAngleDelta() != 0) {
                    listener.onRotate(this);
                }
                if (getFocusDeltaX() != ZERO_OFFSET_X || getFocusDeltaY() != ZERO_OFFSET_Y) {
                    listener.onTranslate(this);
                }
            }
            // Copying current into prev after the callbacks makes each getter report only the
            // change since the previous move.
            prevSpan = this.currentSpan;
            prevFocusX = this.focusX;
            prevFocusY = this.focusY;
            prevAngle = this.angle;
            prevTime = currentTime;
        }
        return true;
    }

    /**
     * 捏合手势的焦点x坐标。
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * 捏合手势的焦点y坐标。
     */
    public float getFocusY() {
        return focusY;
    }

    /**
     * 捏合手势的位移向量，可用于在移动时平移所操作的对象。
     */
    public float getFocusDeltaX() {
        return focusX - prevFocusX;
    }

    public float getFocusDeltaY() {
        return focusY - prevFocusY;
    }

    public float getAngleDelta() {
        return angle - prevAngle;
    }

    /// 捏合手势的缩放因子，默认为1.0f，可用于缩放视图对象。
    public float getScaleFactor() {
        // Avoids dividing by zero when the previous span was 0, as with a single pointer; a span
        // going from 500 to 550 gives 1.1.
        return prevSpan > 0 ? currentSpan / prevSpan : DEFAULT_SCALE;
    }

    /**
     * 获得上个手势事件到现在的时间间隔，单位毫秒。.
     */
    public long getTimeDelta() {
        return currentTime - prevTime;
    }

    /**
     * 上一次手势事件是否正在进行中。如果为true，则监听器一般可以继续处理这次手势事件。
     */
    public boolean isInProgress() {
        return inProgress;
    }

    public long getEventTime() {
        return currentTime;
    }
}

/*
 * Turns a long press on an XRecyclerView into a range drag. The constructor registers the helper
 * as the view's long-click listener; a long click switches the view into drag mode, calls
 * onRangeStart and starts a repeating vibration. Touch events passed to onTouchEvent then shift
 * the view's left padding by each horizontal move, and an up or cancel event ends the range,
 * leaves drag mode and stops the vibration. Drag mode and padding live on the recycler view; the
 * helper itself keeps only lastX, the x of the previous handled event.
 */
package app.timeline;

import android.app.Service;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.kg.v1.view.xrecycler_view.core.XRecyclerView;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

public final class RangeDragHelper implements View.OnLongClickListener {

    public final int dp;
    public float lastX;
    @NonNull
    public Rect rect;
    @NonNull
    public Paint paint;
    @NonNull
    public XRecyclerView recyclerView;
    /**
     * May be null when the system provides no vibrator service, so each use checks for null.
     */
    public Vibrator vibrator;

    public void setRecyclerView(@NonNull XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getDp() {
        return dp;
    }

    public float getLastX() {
        return lastX;
    }

    @NonNull
    public Rect getRect() {
        return rect;
    }

    @NonNull
    public Paint getPaint() {
        return paint;
    }

    @NonNull
    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RangeDragHelper(@NonNull XRecyclerView mRangeView) {
        recyclerView = mRangeView;
        rect = new Rect();
        paint = new Paint();
        dp = UIUtils.dp2px(recyclerView.getContext(), 1);
        recyclerView.setOnLongClickListener(this);
        paint.setAntiAlias(true);
        vibrator = (Vibrator) this.recyclerView.getContext().getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onLongClick(@Nullable View v) {
        // Already dragging: consume the long click without restarting the range or the vibration.
        if (recyclerView.getMIsDragMode()) {
            return true;
        }
        // Drag mode was off here, so the toggle turns it on, and the view is redrawn before
        // onRangeStart is called.
        recyclerView.setMIsDragMode(!recyclerView.getMIsDragMode());
        recyclerView.updateDataView(false);
        if (recyclerView.getMIsDragMode()) {
            recyclerView.onRangeStart();
            if (vibrator != null) {
                // The pattern alternates off and on durations in milliseconds (wait 50, vibrate
                // 20, wait 50, vibrate 20); repeat index 0 loops it from the start until cancel
                // runs on up, cancel or cancelVibrate.
                vibrator.vibrate(new long[]{50, 20, 50, 20}, 0);
            }
        }
        return true;
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public void setRect(@NonNull Rect rect) {
        this.rect = rect;
    }

    public void setPaint(@NonNull Paint paint) {
        this.paint = paint;
    }

    public void onTouchEvent(@Nullable MotionEvent event) {
        if (recyclerView != null) {
            // A null event gives a null action, which matches no branch, so only the debug log
            // runs.
            final Integer action = event != null ? event.getAction() : null;
            if (action == null || action != MotionEvent.ACTION_DOWN) {
                if (action == null || action != MotionEvent.ACTION_MOVE) {
                    if ((action != null && action == MotionEvent.ACTION_UP) || (action != null && action == MotionEvent.ACTION_CANCEL)) {
                        // onRangeEnd fires only when a drag was started, but drag mode is cleared,
                        // the view redrawn and the vibration stopped on every up or cancel.
                        if (recyclerView.getMIsDragMode()) {
                            recyclerView.onRangeEnd();
                        }
                        recyclerView.setMIsDragMode(false);
                        recyclerView.updateDataView(false);
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                    }
                } else {
                    // Offset from the last handled x: lastX 100 and a move to 112 give dx 12,
                    // shifting a left padding of 40 to 52.
                    final float dx = event.getX() - lastX;
                    if (recyclerView.shouldInterceptDragging(dx)) {
                        // lastX is not updated on interception, so the next move's dx is measured
                        // from the last applied point and includes the skipped distance.
                        return;
                    }

                    // The int cast truncates toward zero: padding 40 with dx -2.5 becomes 37, and
                    // the lost fraction is not carried over because lastX takes the full new x.
                    recyclerView.setMPaddingLeft((int) (recyclerView.getMPaddingLeft() + dx));
                    recyclerView.onRangeScroll(dx);
                    recyclerView.updateDataView(false);
                    lastX = event.getX();
                }
            } else {
                // Records the starting x so the first move is measured from the touch-down point.
                lastX = event.getX();
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("VideoRangeHelper", "" + (recyclerView != null ? recyclerView.getMPaddingLeft() : null));
        }
    }

    public void onDraw(@Nullable Canvas canvas) {
    }

    /**
     * Stops the long-click vibration without touching drag mode or padding.
     */
    public void cancelVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}

/*
 * Base for a lightweight item drawn straight onto an XRecyclerView's canvas instead of being its
 * own View; it holds the bound model, adapter position, view type and layout bounds. onLayout sets
 * the bounds, dispatchDraw clips the canvas to them before calling the subclass's onDraw, and
 * invalidateRect and postInvalidateRect repaint only that area of the recycler view. Touches
 * passed to onTouchEvent go through a GestureDetector whose single-tap handler forwards the
 * current model to the click listener.
 */
package app.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.kg.v1.view.xrecycler_view.core.XRecyclerView;

import video.yixia.tv.lab.system.UIUtils;

public abstract class ItemView {
    @NonNull
    public Context context;
    /**
     * Pixel size of one dp from UIUtils.dp2px, computed once in the constructor; setDp can replace
     * it.
     */
    public int dp;
    @Nullable
    public XRecyclerView.Adapter.Model model;
    /**
     * -1 until set; ItemViewPool matches recycled items by this value, so an unset item matches
     * only a request for position -1.
     */
    public int position;
    /**
     * -1 until set; ItemViewPool compares it with the adapter's item view type when reusing active
     * items.
     */
    public int viewType;
    /**
     * Layout bounds used for clipping and invalidation, null until onLayout or setMRect; drawing
     * and invalidation are skipped while null.
     */
    @Nullable
    public Rect rect;
    @Nullable
    public XRecyclerView recyclerView;

    @NonNull
    public final Context getContext() {
        return context;
    }

    public final int getDp() {
        return dp;
    }

    @Nullable
    public final XRecyclerView.Adapter.Model getMModel() {
        return model;
    }

    @Nullable
    public OnClickListener getMOnClickListener() {
        return onClickListener;
    }

    public final int getMPosition() {
        return position;
    }

    @Nullable
    public final Rect getMRect() {
        return rect;
    }

    @Nullable
    public final XRecyclerView getMRecyclerView() {
        return recyclerView;
    }

    public final int getMViewType() {
        return viewType;
    }

    @Nullable
    public OnClickListener onClickListener;
    public GestureDetector gestureDetector;

    public ItemView(@NonNull Context context) {
        this.context = context;
        dp = UIUtils.dp2px(this.context, 1);
        position = -1;
        viewType = -1;
        // The detector reports to TouchGestureDetector, an inner instance tied to this item, so
        // taps read this item's listener and model.
        gestureDetector = new GestureDetector(this.context, new TouchGestureDetector());
    }

    /**
     * Repaints only this item's bounds on the recycler view; does nothing before bounds are set or
     * while no recycler view is attached. Like View.invalidate, it is meant for the UI thread.
     */
    public final void invalidateRect() {
        final Rect rect = this.rect;
        if (rect != null) {
            if (recyclerView != null) {
                recyclerView.invalidate(rect);
            }
        }
    }

    public final void postInvalidateRect() {
        final Rect rect = this.rect;
        if (rect != null) {
            if (recyclerView != null) {
                // postInvalidate schedules the repaint through the view's message queue, so this
                // form can be called from a non-UI thread.
                recyclerView.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    public final void setContext(@NonNull Context context) {
        this.context = context;
    }

    public final void setMPosition(int position) {
        this.position = position;
    }

    public final void setMModel(@Nullable XRecyclerView.Adapter.Model model) {
        this.model = model;
    }

    public final void setMRecyclerView(@Nullable XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Single taps hand the model stored here to the click listener, so an override that skips this
     * assignment leaves taps reporting the previous model.
     */
    public void bindData(@NonNull XRecyclerView.Adapter.Model model) {
        this.model = model;
    }


    public final void setMViewType(int viewType) {
        this.viewType = viewType;
    }

    public final void setMRect(@Nullable Rect rect) {
        this.rect = rect;
    }

    public final void setDp(int dp) {
        this.dp = dp;
    }

    public void setMOnClickListener(@Nullable OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Draws nothing when either the bounds or the canvas is null. The save, clipRect and restore
     * pair confines onDraw to this item's bounds and then returns the clip to its earlier state,
     * so the next item drawn on the same canvas is not clipped by this one.
     */
    public final void dispatchDraw(@Nullable Canvas canvas) {
        Rect rect = this.rect;
        if (rect != null) {
            rect = canvas != null ? rect : null;
            if (rect != null) {
                if (canvas != null) canvas.save();
                if (canvas != null) canvas.clipRect(rect);
                onDraw(canvas);
                if (canvas != null) canvas.restore();
            }
        }
    }

    public final void onLayout(int left, int top, int right, int bottom) {
        // A new Rect each time, so a Rect obtained earlier from getMRect keeps the old bounds.
        this.rect = new Rect(left, top, right, bottom);
    }

    public abstract void onDraw(@NonNull Canvas canvas);

    public interface OnClickListener {
        public void onClick(@Nullable XRecyclerView.Adapter.Model data);
    }

    /**
     * Returns the detector's result, which follows the listener: false for a down event because
     * onDown returns false, true when a single tap is recognised.
     */
    public final boolean onTouchEvent(@Nullable MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final class TouchGestureDetector implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(@Nullable MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(@Nullable MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(@Nullable MotionEvent e) {
            // Reads through the getters at tap time, so whatever listener and model are set then
            // are used; with no listener the tap is still reported as handled.
            final OnClickListener onClickListener = getMOnClickListener();
            if (onClickListener != null) {
                onClickListener.onClick(getMModel());
            }
            return true;
        }

        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(@Nullable MotionEvent e) {
        }

        @Override
        public boolean onFling(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float vX, float vY) {
            return false;
        }
    }
}

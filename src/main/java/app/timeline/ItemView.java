package app.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.kg.v1.view.xrecycler_view.core.XRecyclerView;

import tq.d_2;

import tq.e_2;

import video.yixia.tv.lab.system.UIUtils;

/**
 * Item with no View of its own: it draws into its rect on the shared XRecyclerView and detects
 * taps through its own GestureDetector.
 */
public abstract class ItemView {
    @d_2
    public Context context;
    public int dp;
    @e_2
    public XRecyclerView.Adapter.Model model;
    public int position;
    public int viewType;
    @e_2
    public Rect rect;
    @e_2
    public XRecyclerView recyclerView;

    @d_2
    public final Context getContext() {
        return context;
    }

    public final int getDp() {
        return dp;
    }

    @e_2
    public final XRecyclerView.Adapter.Model getMModel() {
        return model;
    }

    @e_2
    public OnClickListener getMOnClickListener() {
        return onClickListener;
    }

    public final int getMPosition() {
        return position;
    }

    @e_2
    public final Rect getMRect() {
        return rect;
    }

    @e_2
    public final XRecyclerView getMRecyclerView() {
        return recyclerView;
    }

    public final int getMViewType() {
        return viewType;
    }

    @e_2
    public OnClickListener onClickListener;
    public GestureDetector gestureDetector;

    public ItemView(@d_2 Context context) {
        this.context = context;
        // Pixel size of one dp.
        dp = UIUtils.dp2px(this.context, 1);
        // -1 marks a position and view type not yet set.
        position = -1;
        viewType = -1;
        gestureDetector = new GestureDetector(this.context, new TouchGestureDetector());
    }

    /**
     * Redraws only this item's area, and does nothing until onLayout has set a rect and a recycler
     * view is set. Needs the UI thread; postInvalidateRect works from other threads.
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
                recyclerView.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    public final void setContext(@d_2 Context context) {
        this.context = context;
    }

    public final void setMPosition(int position) {
        this.position = position;
    }

    public final void setMModel(@e_2 XRecyclerView.Adapter.Model model) {
        this.model = model;
    }

    public final void setMRecyclerView(@e_2 XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void bindData(@d_2 XRecyclerView.Adapter.Model model) {
        this.model = model;
    }


    public final void setMViewType(int viewType) {
        this.viewType = viewType;
    }

    public final void setMRect(@e_2 Rect rect) {
        this.rect = rect;
    }

    public final void setDp(int dp) {
        this.dp = dp;
    }

    public void setMOnClickListener(@e_2 OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Draws only when both rect and canvas exist. The clip keeps onDraw inside this item's bounds,
     * and save/restore removes it for whatever is drawn next.
     */
    public final void dispatchDraw(@e_2 Canvas canvas) {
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

    /**
     * A new Rect each layout, so a rect obtained earlier keeps the old bounds.
     */
    public final void onLayout(int left, int top, int right, int bottom) {
        this.rect = new Rect(left, top, right, bottom);
    }

    /**
     * The canvas is already clipped to rect but not translated, so coordinates are the recycler
     * view's, not rect-relative.
     */
    public abstract void onDraw(@d_2 Canvas canvas);

    public interface OnClickListener {
        public void onClick(@e_2 XRecyclerView.Adapter.Model data);
    }

    /**
     * Returns the detector's result: false for a down, true for a single tap up.
     */
    public final boolean onTouchEvent(@e_2 MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final class TouchGestureDetector implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(@e_2 MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(@e_2 MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(@e_2 MotionEvent e) {
            // Uses the overridable getter, so a subclass can supply the listener. The model passed
            // may be null.
            final OnClickListener onClickListener = getMOnClickListener();
            if (onClickListener != null) {
                onClickListener.onClick(getMModel());
            }
            return true;
        }

        @Override
        public boolean onScroll(@e_2 MotionEvent e1, @e_2 MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(@e_2 MotionEvent e) {
        }

        @Override
        public boolean onFling(@e_2 MotionEvent e1, @e_2 MotionEvent e2, float vX, float vY) {
            return false;
        }
    }
}

package com.kg.v1.ads.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the ad's landing page under a top area (the player) of topViewHeight. Dragging the page up
 * slides it over the top area (open); dragging it down while its content is at the top slides it
 * back (close). The offset is how far the page has slid up, 0 at rest.
 */
public class SlidingDetailsLayout extends FrameLayout {

    /** A page inside the layout that scrolls its own content. */
    public interface ScrollTarget {
        boolean isAtTop();

        boolean isAtBottom();

        void scrollToBottom();

        void scrollToTop();
    }

    public interface PositionChangeListener {
        void onSlideStart();

        void onSlideEnd();

        void onOpen();

        void onClose();

        void onPositionChanged(int offsetY);
    }

    private final int touchSlop;
    private int topViewHeight;
    private int offsetY;
    private float downY;
    private float lastY;
    private boolean dragging;
    private PositionChangeListener positionChangListener;

    public SlidingDetailsLayout(Context context) {
        this(context, null);
    }

    public SlidingDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = topViewHeight;
        setOffset(Math.min(offsetY, topViewHeight));
        requestLayout();
    }

    public void setPositionChangListener(PositionChangeListener listener) {
        this.positionChangListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The page starts below the top area and is as tall as the whole layout, so that it fills
        // it once slid all the way up.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, topViewHeight, right - left, topViewHeight + bottom - top);
            child.setTranslationY(-offsetY);
        }
    }

    private View page() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean pageAtTop() {
        View page = page();
        return !(page instanceof ScrollTarget) || ((ScrollTarget) page).isAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // Up while not yet open, or down while the page's content is at its top.
                    if ((dy < 0 && offsetY < topViewHeight) || (dy > 0 && offsetY > 0 && pageAtTop())) {
                        startDrag(ev.getY());
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY());
                }
                setOffset(offsetY - (int) (ev.getY() - lastY));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles at the nearer end.
                    boolean open = offsetY > topViewHeight / 2;
                    setOffset(open ? topViewHeight : 0);
                    if (positionChangListener != null) {
                        positionChangListener.onSlideEnd();
                        if (open) {
                            positionChangListener.onOpen();
                        } else {
                            positionChangListener.onClose();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        if (positionChangListener != null) {
            positionChangListener.onSlideStart();
        }
    }

    private void setOffset(int offset) {
        int clamped = Math.max(0, Math.min(topViewHeight, offset));
        if (clamped == offsetY) {
            return;
        }
        offsetY = clamped;
        View page = page();
        if (page != null) {
            page.setTranslationY(-offsetY);
        }
        if (positionChangListener != null) {
            positionChangListener.onPositionChanged(offsetY);
        }
    }
}

package com.kg.v1.news.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One page of the picture pager: the picture can be dragged up or down to close the page. While it
 * is dragged the listener hears how far (0 to 1 of the page height); let go past a quarter of the
 * height the page closes, else the picture goes back and the drag is cancelled. A tap and a double
 * tap on the picture go to the listener too.
 */
public class DismissFrameLayout extends FrameLayout {

    /** What the picture page hears of the drags and taps on a picture. */
    public interface DismissListener {
        /** The picture is dragged: offset 0 (in place) to 1 (a page height away). */
        void onSlide(float offset);

        /** The drag was let go before the closing distance: the picture is back in place. */
        void onCancel();

        /** The page is to close (anim: with the closing animation). */
        void closeWithAnim(boolean anim, boolean fromAlbum);

        /** A single tap; hideOnCenter: the tap was in the middle third of the page. */
        void onPictureClick(boolean hideOnCenter);

        void onDoubleClick();
    }

    private static final float CLOSE_FRACTION = 0.25f;

    private DismissListener listener;
    private final GestureDetector gestures;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public DismissFrameLayout(Context context) {
        this(context, null);
    }

    public DismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    float third = getHeight() / 3f;
                    listener.onPictureClick(e.getY() > third && e.getY() < 2 * third);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClick();
                }
                return true;
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            gestures.onTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        View picture = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging && picture != null) {
                    picture.setTranslationY(dy);
                    if (listener != null) {
                        listener.onSlide(slideOffset(dy));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float offset = slideOffset(event.getY() - downY);
                    dragging = false;
                    if (offset >= CLOSE_FRACTION && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (listener != null) {
                            listener.closeWithAnim(false, false);
                        }
                    } else {
                        if (picture != null) {
                            picture.setTranslationY(0);
                        }
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float slideOffset(float dy) {
        int height = getHeight();
        return height <= 0 ? 0 : Math.min(1f, Math.abs(dy) / height);
    }
}

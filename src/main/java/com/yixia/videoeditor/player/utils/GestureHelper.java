package com.yixia.videoeditor.player.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads the touches on a player's controls: a tap, a horizontal drag (told step by step, in pixels,
 * positive to the right, then finishSeek when the finger lifts) and a long press.
 */
public class GestureHelper {

    public interface GestureListener {

        void onTap();

        void onHorizontalScroll(float dx);

        void onLongPress(MotionEvent event);

        void finishSeek();
    }

    private final View view;
    private final GestureDetector detector;
    private GestureListener listener;
    private boolean scrolling;

    public GestureHelper(Context context, View view) {
        this.view = view;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // only a drag that is more sideways than up or down seeks
                if (!scrolling && Math.abs(distanceX) <= Math.abs(distanceY)) {
                    return false;
                }
                scrolling = true;
                if (listener != null) {
                    listener.onHorizontalScroll(-distanceX);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(e);
                }
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    /** Feeds one touch event of the view; true when the helper took it. */
    public boolean handleTouch(View v, MotionEvent event) {
        if (v != view) {
            return false;
        }
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.finishSeek();
            }
            return true;
        }
        return handled;
    }
}

/*
 * The WebView implements ScrollTarget with top and bottom flags worked out from content height
 * times scale. In onTouchEvent it asks its grandparent not to intercept touches, then hands the
 * gesture back on a large sideways move or a downward drag at the top, so the outer layout can
 * take it.
 */
package com.kg.v1.ads.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kg.v1.webview.xwebview.BBWebView;

/**
 * WebView的滚动配置
 */

public class PageTwoWebView extends BBWebView implements SlidingDetailsLayout.ScrollTarget {
    //标示有没有到达顶部
    public boolean atTop = false;
    public boolean atBottom = false;
    /**
     * Holds the vertical offset last seen in onScrollChanged; onTouchEvent reads it.
     */
    public int scrollY;
    public float lastTouchY;
    public float lastTouchX;
    public PageTwoWebView(Context context) {
        super(context);

    }

    public PageTwoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PageTwoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean isAtTop() {
        return atTop;
    }

    @Override
    public boolean isAtBottom() {
        return atBottom;
    }
    @Override
    public void scrollToBottom() {
        // The flag passed to pageDown is the current bottom state, so when the view is not at the
        // bottom it scrolls only part of a page instead of jumping to the end. scrollToTop does
        // the same with pageUp.
        super.pageDown(atBottom);
    }
    @Override
    public void scrollToTop() {
        super.pageUp(atTop);
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The short-content test uses the unscaled content height. The else branch scales it:
        // content 1000 at scale 2.0 is 2000 px, and with height 800 and scroll 1200 the offset is
        // 0, so atBottom is true.
        if(getContentHeight() < getHeight()) {
            atTop = true;
            atBottom = true;
        }else {
            atTop = getScrollY() == 0;
            int offset = (int) (getContentHeight() * getScale()) - (getHeight() + getScrollY());
            atBottom = offset == 0;
        }
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollY = t;
        super.onScrollChanged(l, t, oldl, oldt);
        atTop = getScrollY() == 0;
        int offset = (int) (getContentHeight() * getScale()) - (getHeight() + getScrollY());
        atBottom = offset == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On down, the grandparent is told not to intercept so the webview gets the gesture
            // first. The touch point is saved as the reference for moves.
            case MotionEvent.ACTION_DOWN:
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float velY = ev.getY() - lastTouchY;
                float velX = ev.getX() - lastTouchX;
                // Moves are measured from the down point, not from the previous event. More than
                // 120 px sideways, or any downward drag while scrollY is 0, lets the grandparent
                // intercept again.
                if(Math.abs(velX) > 120) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                if(velY > 0) {
                    if(scrollY == 0) {
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_UP:
                // On up, the no-intercept request is restored for the next gesture.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);

                break;
        }
        return super.onTouchEvent(ev);
    }
}

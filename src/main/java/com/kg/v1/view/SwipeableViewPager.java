package com.kg.v1.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose page swiping can be switched off (setNoScroll), and which can keep its horizontal
 * swipes from the views around it (setInterceptSwipeEnable): while that is on, a touch that starts on the
 * pager asks its parents not to intercept, so an enclosing swipe-back layout does not take the drag.
 */
public class SwipeableViewPager extends ViewPager {

    private boolean noScroll;
    private boolean interceptSwipeEnable;

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setInterceptSwipeEnable(boolean interceptSwipeEnable) {
        this.interceptSwipeEnable = interceptSwipeEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptSwipeEnable && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}

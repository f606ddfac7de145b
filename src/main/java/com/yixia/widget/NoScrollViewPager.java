package com.yixia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setNoScroll) or limited to one direction
 * (setEnableLeft: dragging to the left, towards the next page; setEnableRight: to the right). While the
 * supplier's scroll state is not 0 (its own content is being scrolled) the pager does not take the drag.
 */
public class NoScrollViewPager extends ViewPager {

    public interface ScrollStateSuppliter {
        int getScrollState();
    }

    private boolean noScroll;

    private boolean enableLeft = true;

    private boolean enableRight = true;

    private ScrollStateSuppliter suppliter;

    private float downX;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setEnableLeft(boolean enableLeft) {
        this.enableLeft = enableLeft;
    }

    public void setEnableRight(boolean enableRight) {
        this.enableRight = enableRight;
    }

    public void setScrollStateSuppliter(ScrollStateSuppliter suppliter) {
        this.suppliter = suppliter;
    }

    private boolean allows(MotionEvent ev) {
        if (noScroll || (suppliter != null && suppliter.getScrollState() != 0)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        float dx = ev.getX() - downX;
        return dx < 0 ? enableLeft : (dx <= 0 || enableRight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allows(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allows(ev) && super.onTouchEvent(ev);
    }
}

/*
 * A ViewPager that decides, for each touch event, whether its parent may intercept touches. On any
 * page other than the first it always tells the parent not to intercept. On the first page it
 * compares each event with the previous one, blocks interception only for moves that are mainly
 * leftward, and releases the block on ACTION_UP. Other gestures there stay available to the
 * parent.
 */
package com.kg.v1.search_video;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 事件冲突处理
 */

public class SwipeCompatViewPager extends ViewPager {

    /**
     * Coordinates of the previous event. They are updated only while the first page is current.
     */
    public float lastX, lastY;
    /**
     * The paging touch slop, in pixels, scaled for the device through the support-library compat
     * helper.
     */
    public int touchSlop;

    public SwipeCompatViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public SwipeCompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        //for support library.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On page 0 a rightward or mainly vertical move leaves the parent free to intercept.
        if (getCurrentItem() == 0) {
            float curX = event.getX();
            float curY = event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: x goes from 200 to 180 while y goes from 100 to 105. Then dx = 20
                    // and dy = 5 < 10, and the move is leftward, so the parent is blocked.
                    float childDx = Math.abs(curX - lastX);
                    float childDy = Math.abs(curY - lastY);
                    // 手指向左横向滑动时，不让 parent View 拦截
                    // 条件为 dx > 0 && dy < dx * 0.5f 且向左滑动
                    if (childDx > 0 && curX - lastX < 0 && childDy < childDx * 0.5f) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            // The position is stored after every event, so each MOVE is compared with the event
            // just before it, not with the DOWN point.
            lastX = curX;
            lastY = curY;
            return super.dispatchTouchEvent(event);
        }
        // Away from the first page every event blocks parent interception, so the pager handles
        // all swipes.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }
}

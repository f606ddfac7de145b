/*
 * A RecyclerView that, inside a ScrollableLayout, decides per touch whether an ancestor may
 * intercept the gesture. It claims the gesture on every finger down, then on each move keeps it
 * only for mostly horizontal leftward drags at least the scaled overfling distance long, and
 * releases it otherwise and on finger up. getViewParent finds and caches which ancestor to tell,
 * and handlePointerUp keeps the tracked pointer valid when fingers lift. With
 * enableLeftAndRightScroll set, or with no parent, all handling falls to the base class.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import annotation.Nullable;

import com.pelteno.recyclerview.FixRecyclerView;
import com.pelteno.recyclerview.view.ScrollableLayout;

public class FollowRecRecyclerView extends FixRecyclerView {

    /**
     * Rounded position of the tracked pointer at the last down or pointer change. Moves do not
     * update it, so dx and dy in ACTION_MOVE are measured from there.
     */
    public int lastMotionX;
    public int lastMotionY;
    public int activePointerId;
    /**
     * Device-scaled minimum leftward drag before the list keeps the gesture.
     */
    public final int overflingDistance;
    /**
     * Receiver of requestDisallowInterceptTouchEvent, resolved once on first use and kept
     * afterwards.
     */
    public ViewParent cachedParent;
    public ScrollableLayout scrollableLayout;

    public boolean enableLeftAndRightScroll = false; //是否使用左右滑动

    public FollowRecRecyclerView(Context context) {
        this(context, null);
    }

    public FollowRecRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FollowRecRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        overflingDistance = ViewConfiguration.get(context).getScaledOverflingDistance();
    }

    /**
     * When the tracked finger lifts, tracking moves to pointer 1 or 0, whichever is not lifting,
     * and the baseline resets to it. With two fingers down, that is the finger that remains.
     */
    private void handlePointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastMotionX = (int) (ev.getX(newPointerIndex) + 0.5f);
            lastMotionY = (int) (ev.getY(newPointerIndex) + 0.5f);
        }
    }

    /**
     * 获取需要通知的父控件（外层 ScrollableLayout 的第二个子控件），缓存于 cachedParent 中
     */
    private ViewParent getViewParent() {
        // Starts from the direct parent, then walks up. The first ScrollableLayout ancestor with
        // at least two children replaces it with its second child, which must be a ViewGroup for
        // the cast. With no such ancestor the direct parent stays.
        if (cachedParent == null) {
            cachedParent = getParent();
            ViewParent oldParent = getParent();
            while (oldParent != null) {
                ViewParent parent = oldParent.getParent();
                if (parent == null) {
                    break;
                }
                if (parent instanceof ScrollableLayout) {
                    scrollableLayout = (ScrollableLayout) parent;
                    if (scrollableLayout.getChildCount() >= 2) {
                        cachedParent = (ViewParent) scrollableLayout.getChildAt(1);
                    }
                    break;
                }
                oldParent = parent;
            }
        }
        return cachedParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 获取需要通知的父控件
        final ViewParent parent = getViewParent();
        if (enableLeftAndRightScroll || parent == null) {
            return super.onInterceptTouchEvent(event);
        }
        final int action = event.getActionMasked();
        final int pointerIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastMotionX = (int) (event.getX() + 0.5f);
                lastMotionY = (int) (event.getY() + 0.5f);
                //通知外部父控件不要拦截事件，内部优先消费。
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(pointerIndex);
                lastMotionX = (int) (event.getX(pointerIndex) + 0.5f);
                lastMotionY = (int) (event.getY(pointerIndex) + 0.5f);
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                parent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                parent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = event.findPointerIndex(activePointerId);
                // The tracked pointer is absent from this event, so the method returns false
                // without calling super.
                if (activePointerIndex < 0) {
                    return false;
                }
                int x = (int) (event.getX(activePointerIndex) + 0.5f);
                int y = (int) (event.getY(activePointerIndex) + 0.5f);

                int dx = x - lastMotionX;
                int dy = y - lastMotionY;
                // Example: down at (300, 200), move to (280, 205), overflingDistance 6. Then dx is
                // -20 and dy is 5, so the list keeps the gesture. A rightward or mostly vertical
                // move hands it back to the parent.
                if (Math.abs(dy) < Math.abs(dx) && dx < 0 && Math.abs(dx) >= overflingDistance) {
                    parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 为 true 时不再通知父控件处理事件拦截
     */
    public void setEnableLeftAndRightScroll(boolean enable) {

        enableLeftAndRightScroll = enable;
    }
}

/*
 * Adds an elastic over-scroll to a pager: a horizontal drag past the first page (finger moving
 * right) or past the last page (finger moving left) moves the content with resistance and then
 * springs back. On touch down, dispatchTouchEvent records the start scroll and the page-snapped
 * offset. On the first real move it decides whether the gesture is horizontal, and it sets
 * validTouch only when checkDirection accepts an enabled edge. From then on onTouchEvent scrolls
 * the content itself and, on release, starts a short animator whose update callback scrolls back
 * to expectDistance. Optional leftView/rightView are attached as decor children during the drag,
 * placed beside the edge page in onLayout, and removed when the animation ends, with a listener
 * told of scroll progress, release and finish.
 */
package com.kg.v1.index.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pelteno.viewpager.FixedViewPager;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import annotation.NotNull;
import annotation.Nullable;

public final class CategoryViewpager extends FixedViewPager implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Set at most once per gesture, when a horizontal drag reaches an enabled edge; while true
     * onTouchEvent handles the gesture itself, and it is cleared only when the spring-back
     * animation completes.
     */
    public boolean validTouch;
    public OnStretchListener mOnStretchListener;

    /**
     * Pointer whose x is tracked; taken from the first pointer on down and replaced by each
     * pointer that goes down later during a stretch.
     */
    public int activePointerId2;

    //手指滑动距离
    public int distanceX;
    public int lastX2;
    public int lastY2;
    /**
     * True from a down event that arrived while no animation ran until the release, so a down
     * during the spring-back cannot start a new stretch.
     */
    public boolean stretchStatus;
    /**
     * isFirstMove stays true until a move settles the gesture's axis, and isMoveX records whether
     * that axis was horizontal.
     */
    public boolean isFirstMove;
    public boolean isMoveX;

    /**
     * firstScrollX is the scroll x at touch down; expectDistance is that value rounded to the
     * nearest whole page width, the position the spring-back returns to.
     */
    public int firstScrollX;
    public int expectDistance;


    //刷新位置
    public int refreshModel;
    //拉伸使用
    public int stretchModel;
    ///动画位置
    public int directionModel;


    public boolean isAnimalRunning;
    /**
     * Pixels already scrolled by the running animation, so each frame scrolls only the difference
     * to its new target; reset to 0 when the animation ends.
     */
    public int lastTotalDistance;
    /**
     * Only the animator's fraction is read, not its int values, to drive the spring-back over 200
     * ms.
     */
    public final ValueAnimator anim;

    /**
     * Views shown beyond the left or right edge; added only while stretching and removed after
     * each spring-back.
     */
    public View leftView;
    public View rightView;

    /**
     * Defaults allow stretching at the right edge only, with no refresh edge.
     */
    public CategoryViewpager(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        refreshModel = edgeNone;
        stretchModel = edgeRight;

        directionModel = edgeNone;

        anim = ValueAnimator.ofInt(0, 1);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
    }


    /**
     * direction is directionModel (edgeLeft or edgeRight); onStretchScrolled receives
     * getScrollDistance, onStretchReleased its absolute value.
     */
    public interface OnStretchListener {
        void onStretchReleased(int direction, int scrolled);

        void onStretchFinished(int direction);

        void onStretchScrolled(int direction, int scrollDistance);
    }

    /**
     * No-op implementation, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleStretchListener implements OnStretchListener {

        @Override
        public void onStretchReleased(int direction, int scrolled) {

        }

        @Override
        public void onStretchFinished(int direction) {

        }

        @Override
        public void onStretchScrolled(int direction, int scrollDistance) {

        }
    }


    /**
     * Returns true and records the edge when the drag pulls beyond a boundary: dis > 0 on item 0
     * with the left edge enabled, or dis < 0 on the last item with the right edge enabled.
     * Example: stretchModel edgeRight, 5 pages, current item 4, dis -12 gives edgeRight; otherwise
     * directionModel becomes edgeNone.
     */
    private boolean checkDirection(int dis) {
        // Edge settings are bit masks, so edgeBoth enables both tests.
        boolean refreshLeft = (edgeLeft & refreshModel) > 0;
        boolean refreshRight = (edgeRight & refreshModel) > 0;
        boolean stretchLeft = (edgeLeft & stretchModel) > 0;
        boolean stretchRight = (edgeRight & stretchModel) > 0;

        //左边
        if ((stretchLeft || refreshLeft)
                && getCurrentItem() == 0 && dis > 0) {

            directionModel = edgeLeft;
            return true;
        } else if ((stretchRight || refreshRight) && getAdapter() != null
                && getAdapter().getCount() == getCurrentItem() + 1 && dis < 0) {

            directionModel = edgeRight;
            return true;
        }

        directionModel = edgeNone;
        return false;
    }


    private void addEdgeView(View view) {
        // Decor layout params keep the pager from treating the edge view as one of its pages.
        LayoutParams lp = new LayoutParams();
        lp.isDecor = true;
        addView(view, lp);
    }

    private void addLeftRightEdge() {
        // The getParent check stops the same view being added again on later moves.
        if (directionModel == edgeLeft && leftView != null && leftView.getParent() == null) {
            addEdgeView(leftView);
        } else if (directionModel == edgeRight && rightView != null && rightView.getParent() == null) {
            addEdgeView(rightView);
        }
    }

    private void scrollByMove(int dx) {
        addLeftRightEdge();
        // Content moves at 0.75 of finger motion, at 1:1 once the offset passes 90% of w8, and not
        // at all beyond w8. Example: width 1000 gives w8 800; offset 750 exceeds 720 so speed is
        // 1; offset 810 gives 0.
        int w8 = this.getWidth() * 8 / 10;
        int offset2 = Math.abs(getScrollX() - firstScrollX);
        // the drag slows down and finally stops the further the edge is pulled out
        double speed = 0.75;
        if (offset2 > w8 * 0.9) {
            speed = offset2 > w8 ? 0 : 1;
        }
        // A finger moving right (dx > 0) scrolls by a negative amount, so the content follows the
        // finger.
        this.scrollBy((int) (Math.signum(-dx) * speed * Math.abs(dx)), 0);

        if (mOnStretchListener != null) {
            mOnStretchListener.onStretchScrolled(directionModel, getScrollDistance());
        }
    }

    /**
     * Distance from the current scroll back to the snapped page; positive when scrolled left of
     * it. Example: expectDistance 2000, scrollX 1850 gives 150.
     */
    private int getScrollDistance() {
        return expectDistance - getScrollX();
    }


    @Override
    public boolean dispatchTouchEvent(@NotNull MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                stretchStatus = !isAnimalRunning;
                if (stretchStatus) {
                    firstScrollX = getScrollX();
                    int w = this.getWidth();
                    double r = (double) firstScrollX * 1.0 / w;
                    // Snaps to the nearest page: width 1000, scrollX 1480 gives 1.48, rounded to
                    // 1, so expectDistance 1000.
                    expectDistance = kotlin.math.MathKt.roundToInt(r) * w;
                }
                isFirstMove = true;
                isMoveX = false;
                lastX2 = (int) ev.getX();
                lastY2 = (int) ev.getY();
                activePointerId2 = ev.getPointerId(0);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final int index = ev.findPointerIndex(activePointerId2);
                if (getAdapter() != null && -1 != index) {
                    final int x = (int) ev.getX(index);
                    // This is the step since the last recorded x, not the total drag, because
                    // lastX2 advances on each horizontal move.
                    distanceX = x - lastX2;
                    if (isFirstMove) {
                        int dy = (int) ev.getY(index) - lastY2;
                        // The axis is decided at the first move whose x step is nonzero and
                        // differs from its y step.
                        if (distanceX != 0 && distanceX != dy) {
                            isFirstMove = false;
                            isMoveX = Math.abs(distanceX) > Math.abs(dy);
                        }
                    }

                    if (isMoveX) {
                        lastX2 = x;
                        if (!validTouch) {
                            // Checked on each horizontal move until an edge qualifies, so a drag
                            // that starts inward and later pulls outward can still become a
                            // stretch.
                            validTouch = stretchStatus && checkDirection(distanceX);
                        }
                    }
                }
            }
            break;
        }
        // The event is always passed on, so the pager's own handling and onTouchEvent still run.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent ev) {
        // Without an active stretch the pager pages normally.
        if (!validTouch) {
            return super.onTouchEvent(ev);
        }
        final int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (actionMasked) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Release ends the stretch and starts the spring-back; consuming it keeps the
                // pager from snapping as well.
                if (stretchStatus) {
                    stretchStatus = false;
                    scrollEndMove();
                    return true;
                }
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves whose tracked pointer is gone are consumed without scrolling.
                if (getAdapter() == null || -1 == ev.findPointerIndex(activePointerId2)) {
                    return true;
                }

                // Uses the step computed in dispatchTouchEvent for this same event.
                scrollByMove(distanceX);
                return true;
            }
            // A new finger takes over tracking from its own x, so the content doesn't jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                lastX2 = (int) ev.getX(index);
                activePointerId2 = ev.getPointerId(index);
                return true;
            }
            default: {
                return super.onTouchEvent(ev);
            }

        }
    }

    private void scrollEndMove() {
        int distance = getScrollDistance();
        if (mOnStretchListener != null) {
            mOnStretchListener.onStretchReleased(directionModel, Math.abs(distance));
        }

        refreshDoneAnim();
    }

    private void refreshDoneAnim() {
        isAnimalRunning = true;
        anim.addUpdateListener(this);
        anim.start();
    }

    @Override
    public void onAnimationUpdate(@NotNull ValueAnimator animation) {
        float process = animation.getAnimatedFraction();
        int expect = getScrollDistance();
        // Each frame targets fraction × the total distance (remaining plus already scrolled) and
        // scrolls the difference. Example: start 300; at fraction 0.5 tem is 150; at 1.0 remaining
        // is 150 and lastTotalDistance 150, so tem is 300 - 150 = 150, giving 300 in all.
        int tem = (int) (Math.min(process, 1f) * (expect + lastTotalDistance)) - lastTotalDistance;
        lastTotalDistance += tem;
        this.scrollBy(tem, 0);
        // Ends at full fraction or once at the target: listeners are dropped, edge views removed
        // and state reset so the next gesture starts fresh.
        if (1f <= process || expect == 0) {
            anim.removeAllUpdateListeners();
            if (mOnStretchListener != null) {
                mOnStretchListener.onStretchFinished(directionModel);
            }
            removeView(leftView);
            removeView(rightView);
            lastTotalDistance = 0;
            isAnimalRunning = false;
            validTouch = false;
        }
    }

    public final void setOnStretchListener(@NotNull OnStretchListener onStretchListener) {
        this.mOnStretchListener = onStretchListener;
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Edge views are added last, so only the last child is checked; each is laid out one width
        // left or right of the snapped page. Example: width 1000, expectDistance 0 puts leftView
        // at -1000..0.
        final View view = getChildAt(getChildCount() - 1);
        if (view != null && (leftView == view || rightView == view)) {
            int width = this.getMeasuredWidth();
            int distance;
            if (view == leftView) {
                distance = -width;
            } else {
                distance = width;
            }
            distance += expectDistance;
            view.layout(distance, 0, distance + width, getMeasuredHeight());
        }
    }

    /**
     * Lazily created map from view id to its findViewById result; a null result is cached but
     * still missed, so it is looked up again on each call.
     */
    public HashMap _$_findViewCache;

    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }


    /**
     * Static getters for the edge flag constants.
     */
    public static final class Companion {
        public final int getEdgeNone() {
            return CategoryViewpager.edgeNone;
        }

        public final int getEdgeLeft() {
            return CategoryViewpager.edgeLeft;
        }

        public final int getEdgeRight() {
            return CategoryViewpager.edgeRight;
        }

        public final int getEdgeBoth() {
            return CategoryViewpager.edgeBoth;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Flags: none 0, left bit 0 (1), right bit 4 (16), both 17.
     */
    public static final int edgeNone = 0x00;
    public static int edgeLeft = 1 << 0;
    public static int edgeRight = 1 << 4;
    public static int edgeBoth = edgeLeft + edgeRight;

    public static final Companion companion;

    static {
        companion = new Companion();
        CategoryViewpager.edgeLeft = 1 << 0;
        CategoryViewpager.edgeRight = 1 << 4;
        CategoryViewpager.edgeBoth = edgeLeft + edgeRight;
    }

}

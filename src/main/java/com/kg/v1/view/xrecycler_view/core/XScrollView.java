/*
 * A HorizontalScrollView that collects descendants implementing RangeCallback, passes its scroll
 * offsets to them and tracks a scroll state for an optional listener: 0 idle, 1 drag, 2 fling.
 * While any collected callback reports canScroll, it asks ancestors not to intercept and does not
 * scroll itself. Touch down or move marks a drag. Up or cancel starts a task that samples
 * getScrollX every 100 ms, reporting 2 while the offset changes and 0 once two samples match. The
 * callback list is filled by a tree walk whenever it is found empty.
 */
package com.kg.v1.view.xrecycler_view.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import annotation.NotNull;
import annotation.Nullable;

import app.timeline.RangeCallback;

/**
 * <p>
 * Des:横向ScrollView,内部存在可以滑动的布局时,阻止父容器拦截触摸事件,并交由内部布局处理
 */
public class XScrollView extends HorizontalScrollView {

    /**
     * Integer.MIN_VALUE cannot match a real offset, so the very first poll always reports state 2
     * before idle; e.g. scrollX stays 120: first poll 120 != MIN_VALUE gives 2 and reposts, second
     * poll 120 == 120 gives 0.
     */
    public int mCurrentScrollX = Integer.MIN_VALUE;

    public final Runnable mCheckScrollStateTask = new Runnable() {
        public final void run() {
            int currentScrollX = getScrollX();
            if (mCurrentScrollX == currentScrollX) {
                updateScrollState(0);
            } else {
                mCurrentScrollX = currentScrollX;
                updateScrollState(2);
                // Reposts itself, so polling continues every 100 ms until the offset stops
                // changing.
                checkScrollState(true);
            }

        }
    };

    /**
     * 查看内部是否有可以滑动的布局
     */
    private boolean shouldInterceptTouch() {
        // The walk repeats whenever the list is empty, so a tree with no RangeCallback is walked
        // again on every touch event.
        if (mRecyclerViews == null || mRecyclerViews.isEmpty()) {
            findAllRecyclerViews(this);
        }
        for (RangeCallback callback : mRecyclerViews) {
            if (callback.canScroll()) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public final List<RangeCallback> findRecyclerViews() {
        if (mRecyclerViews == null || mRecyclerViews.isEmpty()) {
            findAllRecyclerViews(this);
        }
        return mRecyclerViews;

    }


    /**
     * 内部有可以滑动的布局时,阻止父容器拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        if (shouldInterceptTouch()) {
            //阻止父容器拦截
            requestDisallowInterceptTouchEvent(true);
            // Returns true whatever super reports, so the rest of the gesture keeps arriving at
            // this view.
            super.dispatchTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * 更新滚动状态,内部有可以滑动的布局时不处理事件
     */
    @Override
    public boolean onTouchEvent(@NotNull MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mScrollFlag = false;
                // Defers the idle/fling decision to the polling task 100 ms later.
                checkScrollState(true);
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // mScrollFlag makes the drag setup run only once per gesture, on the first down or
                // move.
                if (!mScrollFlag) {
                    mScrollFlag = true;
                    // Cancels any pending poll so a fling check from the last gesture cannot
                    // override the new drag state.
                    checkScrollState(false);
                    // Resetting to 0 first makes updateScrollState see a change, so the listener
                    // is told 1 even if the state was already 1.
                    mCurrentScrollType = 0;
                    updateScrollState(1);
                }
                break;

        }

        // 内部有可以滑动的布局时,不处理该事件
        if (shouldInterceptTouch()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 此时是否滚动中
     */
    public final boolean isInDragModel() {
        // True for both drag (1) and fling (2).
        return mCurrentScrollType != 0;
    }

    @NotNull
    public List<RangeCallback> mRecyclerViews = new ArrayList<>();

    public boolean mScrollFlag = false;

    // 滚动状态: 0 静止, 1 拖动, 2 惯性滑动
    public int mCurrentScrollType = 0;

    @Nullable
    public OnScrollListener scrollListener;


    public XScrollView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NotNull
    public final List<RangeCallback> getMRecyclerViews() {
        return this.mRecyclerViews;
    }

    /**
     * Replacing with an empty list makes the next touch or findRecyclerViews call walk the tree
     * again.
     */
    public final void setMRecyclerViews(@NotNull List<RangeCallback> recyclerViews) {
        mRecyclerViews = recyclerViews;
    }

    @Nullable
    public final OnScrollListener getScrollListener() {
        return this.scrollListener;
    }

    public final void setScrollListener(@Nullable OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void updateScrollState(int scrollState) {
        // The listener is called only when the state actually changes.
        if (this.mCurrentScrollType != scrollState) {
            this.mCurrentScrollType = scrollState;
            if (this.scrollListener != null) {
                this.scrollListener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    private void checkScrollState(boolean check) {
        // Removing before posting keeps at most one pending poll.
        this.removeCallbacks(this.mCheckScrollStateTask);
        if (check) {
            this.postDelayed(this.mCheckScrollStateTask, 100L);
        }

    }

    /**
     * Depth-first walk that adds each RangeCallback view, this view included, and uses contains to
     * skip views already in the list.
     */
    private void findAllRecyclerViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                if (view instanceof RangeCallback && !this.mRecyclerViews.contains(view)) {
                    this.mRecyclerViews.add((RangeCallback) view);
                }
                findAllRecyclerViews(group.getChildAt(i));
            }
        }

        if (view instanceof RangeCallback && !this.mRecyclerViews.contains(view)) {
            this.mRecyclerViews.add((RangeCallback) view);
        }
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Uses the list as it stands without walking the tree, so callbacks get offsets only after
        // a touch or findRecyclerViews has filled it.
        int size = mRecyclerViews.size();
        for (int index = 0; index < size; index++) {
            RangeCallback rangeCallback = mRecyclerViews.get(index);
            if (rangeCallback instanceof RangeCallback)
                rangeCallback.onRangeChanged(getScrollX(), getScrollY(), oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollStateChanged(@NotNull XScrollView view, int scrollState);
    }


    public HashMap mViewCache;

    /**
     * Same caching as above: keys are autoboxed ids, and a null lookup is retried on the next
     * call.
     */
    public View findCachedView(int id) {
        if (mViewCache == null) {
            mViewCache = new HashMap();
        }
        //先获取一次, 为null->findViewById,    否则->直接返回缓存的view
        View view = (View) mViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            mViewCache.put(id, view);
        }
        return view;
    }

    /**
     * 清空缓存
     */
    public void clearViewCache() {
        // After clearing, the next findCachedView call looks each id up again.
        if (mViewCache != null)
            mViewCache.clear();

    }
}

/*
 * Wraps an ExtendViewPager and a PageIndicator, inflated from one layout, and adds optional timed
 * auto-scroll. An AdapterSource supplies the PagerAdapter, the page count for the dots and the
 * mapping from page position to dot index; a DataSetObserver on the adapter keeps the dot count
 * current, and a page-change listener moves the active dot. Auto-scroll runs through an IdProvider
 * whose listener is this view, and touches, window attach and detach, and visibility changes stop
 * and restart it. setAutoScroll does nothing until setAdapter has given a provider with more than
 * one page.
 */
package me.pelsatix.android.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import annotation.AppLog;
import annotation.NonNull;
import annotation.Nullable;

import util.AdapterSource;
import util.BitmapUtils2;
import util.IdProvider;

/**
 * <p>自定义ViewPager</p>
 */
public class ExtraViewPager extends FrameLayout implements IdProvider.OnAutoScrollListener {

    public ExtendViewPager viewPager;
    public PageIndicator indicator;
    public AdapterSource provider;
    /**
     * Read only when the dot count is set, so a change takes effect on the next adapter set or
     * data change.
     */
    public boolean showIndicator = true;
    /**
     * Null until setAutoScroll; start and stop both do nothing while it is null.
     */
    public IdProvider autoScrollHandler;
    /**
     * Kept so the observer can be taken off the previous adapter before a new one is set, leaving
     * one adapter observed at a time.
     */
    private PagerAdapter registeredAdapter;

    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Both change and invalidation recount the dots from the provider rather than from the
            // adapter.
            updatePageIndicatorDotCount(ExtraViewPager.this, provider.getPageCount());
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updatePageIndicatorDotCount(ExtraViewPager.this, provider.getPageCount());
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // 设置indicator相应dot被选中
        @Override
        public void onPageSelected(int position) {
            // The provider maps the page position to a dot, so page and dot counts can differ.
            indicator.setActiveDot(provider.getDotIndex(position));
        }
    };

    public ExtraViewPager(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ExtraViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExtraViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AppLog int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setShowIndicator(boolean show) {
        this.showIndicator = show;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setRatio(float ratio) {
        viewPager.setRatio(ratio);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(AdapterSource provider){
        if (provider == null){
            throw new RuntimeException("The viewpager listener cannot be null");
        }
        this.provider = provider;

        PagerAdapter adapter = provider.getPagerAdapter();

        // A null adapter leaves the pager and the observer registration unchanged, though the
        // provider itself is already replaced.
        if(adapter != null) {
            if (registeredAdapter != null) {
                registeredAdapter.unregisterDataSetObserver(dataSetObserver);
                registeredAdapter = null;
            }
            viewPager.setAdapter(adapter);
            setIndicatorDotCount(this.provider.getPageCount());

            adapter.registerDataSetObserver(dataSetObserver);
            registeredAdapter = adapter;
        }
    }

    public void setAdapter(AdapterSource provider, boolean showIndicator) {
        setShowIndicator(showIndicator);
        setAdapter(provider);
    }

    public void setAutoScroll(int millis) {
        if(provider != null && provider.getPageCount() > 1) {
            // Zero returns before the old scroller is released, so an existing one keeps running.
            if (millis == 0) {
                return;
            }
            // Any previous scroller is stopped and dropped so only one posts messages.
            if (autoScrollHandler != null){
                releaseAutoScroll();
            }
            autoScrollHandler = new IdProvider(millis);

            startAutoScroll();
        }
    }

    public void releaseAutoScroll() {
        stopAutoScroll();
        autoScrollHandler = null;
    }

    public void stopAutoScroll() {
        // The stopped flag makes repeated stops harmless; clearing queued messages and the
        // listener lets a later start begin a fresh full delay.
        if(autoScrollHandler != null && !autoScrollHandler.isStopped()){
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.setListener(null);
            autoScrollHandler.setStopped(true);

            BitmapUtils2.log("停止滚动计时");
        }
    }

    private void startAutoScroll() {
        // Only acts while stopped, so repeated starts from touch, attach and visibility events
        // never queue a second message; pending messages are cleared before the single delayed one
        // is sent.
        if(autoScrollHandler != null && autoScrollHandler.isStopped()){
            autoScrollHandler.setListener(this);
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.sendEmptyMessageDelayed(87108, autoScrollHandler.getDelay());
            autoScrollHandler.setStopped(false);

            BitmapUtils2.log("开始滚动计时");
        }
    }

    public static void updatePageIndicatorDotCount(ExtraViewPager viewPager, int count) {
        viewPager.setIndicatorDotCount(count);
    }

    private void setIndicatorDotCount(int count) {
        indicator.setDotCount(count);
        // Example: with showIndicator true, one page hides the indicator and three pages show it
        // with three dots.
        if (showIndicator && count > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.viewpager, this);
        viewPager = (ExtendViewPager) findViewById(R.id.viewPager);
        indicator = (PageIndicator) findViewById(R.id.pageIndicator);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public void showNextPage() {
        if(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0){
            int c = viewPager.getCurrentItem();
            // Example: with four pages, item 1 goes to 2 and item 3 wraps to 0.
            if (c < viewPager.getAdapter().getCount() - 1)
                c++;
            else
                c = 0;
            viewPager.setCurrentItem(c, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses the timer and a release or cancel restarts it with a full delay, so the
        // page does not change under a finger; with no scroller, touches pass straight through.
        if (autoScrollHandler != null) {
            final int action = ev.getAction();
            // 按下时停止滚动
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            }
            // 松开时恢复滚动
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Resumes a scroller paused on detach; does nothing if setAutoScroll was never called.
        startAutoScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAutoScroll();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();

        // A temporary detach pauses the timer and its finish resumes it, as a full detach and
        // attach do.
        stopAutoScroll();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

        startAutoScroll();
    }

    // 不可见时停止滚动
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Any visibility other than VISIBLE pauses the timer.
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    public void onAutoScroll() {
        // Reached through the listener set in startAutoScroll; each call advances one page.
        showNextPage();
    }

}

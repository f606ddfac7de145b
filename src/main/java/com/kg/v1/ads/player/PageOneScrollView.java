/*
 * The scroll view tracks whether it is at the top or bottom of its first child and reports this
 * through ScrollTarget. Both flags are refreshed on layout and after each scroll change.
 */
package com.kg.v1.ads.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 第一页ScrollView的滚动配置
 */
public class PageOneScrollView extends ScrollView implements SlidingDetailsLayout.ScrollTarget {
    //标示有没有到达顶部
    public boolean atTop = false;
    public boolean atBottom = false;

    public PageOneScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAtTop() {
        return atTop;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public void scrollToBottom() {
        this.fullScroll(View.FOCUS_DOWN);
    }

    public void scrollToTop() {
        this.fullScroll(View.FOCUS_UP);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content shorter than the view counts as both top and bottom. Otherwise the view is at
        // the bottom when the child's bottom equals height plus scroll; for example, child 2000,
        // height 800 and scroll 1200 give offset 0.
        super.onLayout(changed, l, t, r, b);
        if (getChildAt(0) != null) {
            if(getChildAt(0).getHeight() < getHeight()){
                atTop = true;
                atBottom = true;
            }else{
                atTop = getScrollY() == 0;
                int offset = getChildAt(0).getBottom() - (getHeight() + getScrollY());
                atBottom = offset == 0;
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Both flags are recomputed the same way as in onLayout's scrolling case.
        super.onScrollChanged(l, t, oldl, oldt);
        atTop = getScrollY() == 0;
        int offset = getChildAt(0).getBottom() - (getHeight() + getScrollY());
        atBottom = offset == 0;
    }
}

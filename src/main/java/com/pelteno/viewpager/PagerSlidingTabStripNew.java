package com.pelteno.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The tab strip of the feed pages: a PagerSlidingTabStrip whose tabs can carry a small red dot
 * after their title (something new behind that tab).
 */
public class PagerSlidingTabStripNew extends PagerSlidingTabStrip {

    public PagerSlidingTabStripNew(Context context) {
        super(context);
    }

    public PagerSlidingTabStripNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStripNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows or hides the red dot of the tab titled title (no tab has that title: nothing changes). */
    public void setTabDot(String title, boolean show) {
        if (title == null) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                TextView tab = (TextView) child;
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, show ? redDot() : null, null);
            }
        }
    }

    private GradientDrawable redDot() {
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        dot.setSize(size, size);
        return dot;
    }
}

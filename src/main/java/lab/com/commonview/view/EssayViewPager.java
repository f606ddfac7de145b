/*
 * Both touch entry points return false while the flag is off, so the pager neither takes touches
 * from its children nor drags itself. setScrollEnabled can flip this at any time, and the change
 * takes effect on the next event.
 */
package lab.com.commonview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (pages still change through setCurrentItem).
 */
public class EssayViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public EssayViewPager(Context context) {
        super(context);
    }

    public EssayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while disabled the superclass never receives the event at all.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}

/*
 * Measures a ViewPager either from a width-to-height ratio or from its tallest child, and turns
 * off paging touches while the view is disabled. The ratio field starts as NaN, which selects the
 * child-height path in onMeasure until setRatio gives a number. Both paths end by passing an
 * EXACTLY height spec to the ViewPager's own measure and logging the result.
 */
package me.pelsatix.android.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.BitmapUtils2;

/**
 * <p>可按比例或根据子元素高度测量的ViewPager</p>
 */
public class ExtendViewPager extends ViewPager {

    /**
     * NaN means no ratio is set; any other value is read as width divided by height.
     */
    public float ratio = Float.NaN;

    public ExtendViewPager(Context context) {
        super(context);
    }

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, events are neither intercepted nor handled, so the pager cannot be
        // swiped; an IllegalArgumentException from the ViewPager's own handling is printed and the
        // event is reported as unhandled.
        try {
            return isEnabled() ? super.onInterceptTouchEvent(ev) : false;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same rule as interception: disabled or failing touches report false.
        try {
            return isEnabled() ? super.onTouchEvent(ev) : false;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1080 px wide spec with ratio 1.5 gives an exact 720 px height; the int cast
        // truncates, so 1000 / 3 gives 333.
        if (!Float.isNaN(ratio)) {
            // 按比例计算高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio),
                    MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            BitmapUtils2.log("按比例测量高度：" + ratio + " " + getMeasuredWidth() + " " + getMeasuredHeight());
        } else {
            // 根据子元素适配高度
            int childCount = getChildCount();
            int heightMax = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                // 子元素测量
                childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heightMax = Math.max(heightMax, childAt.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMax, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            BitmapUtils2.log("自动适应子元素高度：" +getMeasuredWidth() + " " + getMeasuredHeight());
        }
    }

}

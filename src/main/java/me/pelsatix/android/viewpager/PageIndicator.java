/*
 * Draws one ImageView per dot and marks dots with View.setSelected, so the selector drawable
 * decides how active and inactive dots look. The constructor reads the attributes once and calls
 * rebuild. setDotCount rebuilds the row only when the count changes. setActiveDot only re-marks
 * the existing dots. The fields are public, but changing them directly has no effect until the
 * next rebuild or updateDots.
 */
package me.pelsatix.android.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot selected ("single"), or every dot up to
 * the current one ("multiple"). Attributes: activeDot, dotCount, dotDrawable (a selector; the
 * selected state marks the active dot), dotSpacing, dotType, gravity.
 */
public class PageIndicator extends LinearLayout {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTIPLE = 1;

    public int activeDot;
    public int dotCount;
    public int dotDrawableRes;
    public int dotSpacing;
    public int dotType;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        try {
            activeDot = a.getInt(R.styleable.PageIndicator_activeDot, 0);
            dotCount = a.getInt(R.styleable.PageIndicator_dotCount, 0);
            // Falls back to the library's own dot selector when no drawable is given.
            dotDrawableRes = a.getResourceId(R.styleable.PageIndicator_dotDrawable, R.drawable.indicator_dot);
            // The default gap is 6dp in pixels; at density 3 that is 18px.
            dotSpacing = a.getDimensionPixelSize(R.styleable.PageIndicator_dotSpacing,
                    (int) (6 * getResources().getDisplayMetrics().density));
            dotType = a.getInt(R.styleable.PageIndicator_dotType, TYPE_SINGLE);
            setGravity(a.getInt(R.styleable.PageIndicator_gravity, Gravity.CENTER));
        } finally {
            a.recycle();
        }
        rebuild();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int count) {
        // A negative count is treated as 0, which removes every dot.
        if (count < 0) {
            count = 0;
        }
        // An unchanged count skips rebuild, so the dot views are not recreated.
        if (count != dotCount) {
            dotCount = count;
            rebuild();
        }
    }

    public void setActiveDot(int index) {
        // There is no range check. In single mode, an index outside 0..count-1 selects no dot. In
        // multiple mode, an index of count or more selects every dot.
        activeDot = index;
        updateDots();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(getContext());
            // The drawable is loaded for each dot, so each dot can have its own selected state.
            Drawable drawable = getResources().getDrawable(dotDrawableRes);
            dot.setImageDrawable(drawable);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only dots after the first get a left margin, so n dots have n-1 gaps.
            if (i > 0) {
                params.leftMargin = dotSpacing;
            }
            addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < getChildCount(); i++) {
            // For example, with activeDot 2 and four dots, multiple mode selects dots 0, 1 and 2,
            // while single mode selects only dot 2.
            boolean selected = dotType == TYPE_MULTIPLE ? i <= activeDot : i == activeDot;
            getChildAt(i).setSelected(selected);
        }
    }
}

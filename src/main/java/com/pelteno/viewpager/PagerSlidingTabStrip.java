/*
 * Draws a horizontally scrolling row of text tabs for a ViewPager, with an underline that slides
 * between tabs as the pager scrolls. setViewPager needs a pager that already has an adapter; it
 * registers the inner PageListener and builds the tabs through notifyDataSetChanged, which must be
 * called again when the adapter's titles or count change. PageListener keeps currentPosition and
 * currentPositionOffset in step with the pager, restyles tabs on selection, scrolls the selected
 * tab toward the centre, and forwards every event to the delegate listener. onDraw places the
 * underline from those two fields, and a tab tap goes to the click listener first and then moves
 * the pager.
 */
package com.pelteno.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import tv.yixia.bobo.R;

/**
 * The tab row over a ViewPager: one text tab per page title, the current page's tab selected (so
 * a colour selector shows it) and underlined; a tap on a tab selects its page and tells the tab
 * click listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called with the tapped index before the pager is moved to that page.
     */
    public interface TabClickListener {
        void onTabClick(int position);
    }

    public interface OnTabClickListener extends TabClickListener {
    }

    /** A pager adapter's word on each tab: true for a tab whose page holds no player. */
    public interface NoPlayerTabProvider {
        boolean isNoPlayerTab(int position);
    }

    /** The row of tabs (also known to callers as tabsGroup and radioGroup). */
    public RadioGroup tabsContainer;
    /**
     * tabsGroup and radioGroup refer to the same object as tabsContainer from the constructor on;
     * reassigning one field does not change the others.
     */
    public RadioGroup tabsGroup;
    public RadioGroup radioGroup;
    public ViewPager pager;
    /**
     * Stored here rather than on the pager; PageListener forwards each event to it after updating
     * the strip's own state.
     */
    public ViewPager.OnPageChangeListener delegatePageListener;
    public TabClickListener tabClickListener;

    /**
     * While swiping, this is the index of the page at the left of the viewport; after
     * onPageSelected it is the selected tab.
     */
    public int currentPosition;
    /**
     * The fraction from 0 to 1 of the way toward the next tab, used by onDraw to slide the
     * underline.
     */
    public float currentPositionOffset;
    /**
     * Read only in addTab, which is why setShouldExpand rebuilds the tabs.
     */
    public boolean shouldExpand;
    public boolean tabEnable = true;
    public int tabPadding;
    public int tabTextSize;
    public ColorStateList tabTextColor;
    public Typeface tabTypeface;
    public int tabTypefaceStyle = Typeface.NORMAL;
    public int indicatorHeight;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single instance lets setViewPager remove it before adding it, so calling setViewPager
     * twice does not register it twice.
     */
    private final PageListener pageListener = new PageListener();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to the strip's width, so weighted tabs can share the full
        // width when shouldExpand is set.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared; without it no underline is drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // With density 2, the padding becomes 24 px and the underline 4 px.
        tabPadding = (int) (12 * density);
        indicatorHeight = (int) (2 * density);
        // Converts 15sp to pixels, so the size follows the user's font scale.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        tabsContainer = new RadioGroup(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsGroup = tabsContainer;
        radioGroup = tabsContainer;
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorPaint.setColor(getResources().getColor(R.color.base_tab_indicator));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The check runs after pager is stored but before any listener is registered or any tab is
        // built.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // Seeds the position from the pager, so the right tab is selected and underlined before
        // any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /** Rebuilds the tabs from the pager's page titles. */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or adapter the strip is left empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab, so tab indexes still match page indexes.
            addTab(i, title == null ? "" : title.toString());
        }
        // addTab sets only text, padding and layout; size, typeface, colour and selection are
        // applied here once all tabs exist.
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while disabled. setCurrentItem triggers onPageSelected through
                // PageListener when the page actually changes.
                if (!tabEnable || pager == null) {
                    return;
                }
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // When expanding, zero width with weight 1 gives every tab an equal share; otherwise each
        // tab is as wide as its text plus padding.
        RadioGroup.LayoutParams params = shouldExpand
                ? new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            // The selected state is what makes a colour selector from setTextColorResource pick
            // the selected colour.
            v.setSelected(i == currentPosition);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // Uses pixels because tabTextSize is already in pixels.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                // Without a colour set, tabs keep the TextView's default text colour.
                if (tabTextColor != null) {
                    tab.setTextColor(tabTextColor);
                }
            }
        }
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    /**
     * Returns null for a position with no tab.
     */
    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    public int getTabPadding() {
        return tabPadding;
    }

    /**
     * Changes only the displayed text; the next notifyDataSetChanged restores the adapter's title.
     */
    public void setTabTitle(int position, String title) {
        View v = tabsContainer.getChildAt(position);
        if (v instanceof TextView) {
            ((TextView) v).setText(title);
        }
    }

    /** While disabled, taps on tabs are ignored. */
    public void setTabEnable(boolean enable) {
        this.tabEnable = enable;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /** Text size in pixels. */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    /** A colour or colour selector resource (the selected tab takes its selected colour). */
    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColorStateList(resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child != null) {
            // Centres the tab in the strip: a tab at left 600 with width 200 in a 1000-wide strip
            // scrolls to 600 - 400 = 200.
            smoothScrollTo(child.getLeft() + offset - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (isInEditMode() || current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates toward the next tab: with offset 0.25, a current left of 0 and a next left
        // of 200 give left = 50. On the last tab, where there is no next tab, the underline stays
        // under the current one.
        if (currentPositionOffset > 0f && next != null) {
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // Inset by tabPadding on each side so the underline spans the text area, drawn along the
        // bottom indicatorHeight pixels.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Updates only the underline while scrolling; tab styles wait for onPageSelected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Resetting the offset puts the underline squarely under the selected tab, even before
            // the next scroll event.
            currentPositionOffset = 0f;
            updateTabStyles();
            scrollToChild(position, 0);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}

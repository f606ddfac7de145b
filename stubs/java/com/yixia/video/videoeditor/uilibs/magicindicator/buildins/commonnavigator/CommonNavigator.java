// Stand-in for MagicIndicator's CommonNavigator in the app's bundled copy (not served): a scrolling row of
// the titles its adapter gives, the selected page's title marked selected; smooth scroll and follow-touch
// choose how the row moves to a page.
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.a;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.c;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.d;
import com.yixia.video.videoeditor.uilibs.magicindicator.navigator.Navigator;

public class CommonNavigator extends FrameLayout implements Navigator {

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private a adapter;
    private c indicator;
    private boolean smoothScroll;
    private boolean followTouch = true;
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** false: the row moves only when a page is selected, not while the pager is dragged. */
    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        int count = adapter.a();
        for (int i = 0; i < count; i++) {
            d title = adapter.a(getContext(), i);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // The mark the adapter returns only gets onPageSelected in this stub; MagicIndicator's
        // CommonNavigator also adds it to the layout as a view.
        indicator = adapter.a(getContext());
        int current = selected < 0 ? 0 : Math.min(selected, count - 1);
        selected = -1;
        if (count > 0) {
            onPageSelected(current);
        }
    }

    private void scrollTo(int position, float offset) {
        View child = titleContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        // Scrolls so the title's left edge, moved by the drag offset, sits at the row's left edge;
        // MagicIndicator's CommonNavigator centres the title instead, using a scroll pivot of 0.5
        // by default.
        int x = Math.max(0, child.getLeft() + (int) (child.getWidth() * offset));
        if (smoothScroll) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch) {
            scrollTo(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count || position == selected) {
            return;
        }
        selected = position;
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof d) {
                if (i == position) {
                    ((d) child).onSelected(i, count);
                } else {
                    ((d) child).onDeselected(i, count);
                }
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollTo(position, 0f);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0 && selected >= 0) {
            scrollTo(selected, 0f);
        }
    }

    @Override
    public void onAttach() {
        if (adapter != null && selected >= 0) {
            scrollTo(selected, 0f);
        }
    }

    @Override
    public void onDetach() {
        scrollView.scrollTo(0, 0);
    }
}

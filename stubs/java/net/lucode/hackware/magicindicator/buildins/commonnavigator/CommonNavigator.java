// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a scrolling row of the
// titles its adapter gives, the selected page's title marked selected. The app's build of the library
// adds setWrapMode, setRightMargins and the left margin field u, which this keeps.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /** the row's left margin, px */
    public int u;

    private int rightMargins;
    private int wrapMode = ViewGroup.LayoutParams.WRAP_CONTENT;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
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

    /**
     * The width of each title: {@link ViewGroup.LayoutParams#WRAP_CONTENT} (-2, its text's width) or
     * {@link ViewGroup.LayoutParams#MATCH_PARENT} (-1, the row shares the width evenly).
     */
    public void setWrapMode(int wrapMode) {
        this.wrapMode = wrapMode;
        rebuild();
    }

    /** the row's right margin, px */
    public void setRightMargins(int rightMargins) {
        this.rightMargins = rightMargins;
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private void rebuild() {
        titleContainer.removeAllViews();
        titleContainer.setPadding(u, 0, rightMargins, 0);
        scrollView.setFillViewport(wrapMode == ViewGroup.LayoutParams.MATCH_PARENT);
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams params = wrapMode == ViewGroup.LayoutParams.MATCH_PARENT
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, params);
            }
        }
        // The library adds the indicator as a view beneath the titles and feeds it every scroll;
        // this stub never puts it in the layout and only tells it of selections.
        indicator = adapter.getIndicator(getContext());
        int current = selected < 0 ? 0 : Math.min(selected, count - 1);
        selected = -1;
        if (count > 0) {
            onPageSelected(current);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The library also hands scrolls to the indicator and to the titles (onEnter/onLeave) and
        // by default centres the title; this stub only scrolls the row so the page's title sits at
        // the left margin u.
        View child = titleContainer.getChildAt(position);
        if (child != null) {
            scrollView.scrollTo(Math.max(0, child.getLeft() - u + (int) (child.getWidth() * positionOffset)), 0);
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
            IPagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0 && selected >= 0) {
            onPageScrolled(selected, 0f, 0);
        }
    }
}

/*
 * Builds a page's views in onCreateView and then hands them to initView. With no title bar, the
 * content layout is the whole view. With one, a CoordinatorLayout puts the title bar in an
 * AppBarLayout above a FrameLayout that holds the content, and the title bar can scroll away with
 * that content.
 */
package com.yixia.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.fragmentmanager.SupportFragment;

/**
 * A page made of an optional title bar (getTitleBarId) above its content (getLayoutId), as
 * BaseTitleBarActivity does for screens; initView runs when the views are made.
 */
public abstract class BaseFragment extends SupportFragment {

    /**
     * Set only when getTitleBarId is not 0; otherwise it stays null.
     */
    protected View titleBar;

    /** What a user page asks of the screen that hosts it. */
    public interface ActivityCallback {
        /** The page's back was pressed: the host closes. */
        void onFinishRequested();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** The title bar's layout, 0 for none. */
    protected int getTitleBarId() {
        return 0;
    }

    protected boolean enableTitleScroll() {
        // A page with a title bar lets it scroll by default; an override that returns false keeps
        // it pinned.
        return getTitleBarId() != 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getTitleBarId() == 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        CoordinatorLayout root = new CoordinatorLayout(inflater.getContext());
        AppBarLayout appBar = new AppBarLayout(inflater.getContext());
        titleBar = inflater.inflate(getTitleBarId(), appBar, false);
        AppBarLayout.LayoutParams titleParams = new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (enableTitleScroll()) {
            // SCROLL moves the bar off as the content scrolls up; ENTER_ALWAYS brings it back on
            // any scroll down, not only at the top.
            titleParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        appBar.addView(titleBar, titleParams);
        root.addView(appBar, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), content, true);
        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This behavior places the content below the app bar and passes its scrolling to it;
        // without it the content would start at the top, under the title bar.
        contentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        root.addView(content, contentParams);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super and after onCreateView, so initView can find the views and use
        // titleBar.
        initView();
    }
}

/*
 * Builds the content view in onCreate. With no title-bar layout, the content layout is set
 * directly. Otherwise a CoordinatorLayout holds an AppBarLayout containing the title bar, plus a
 * FrameLayout with the content that sits below the bar and drives its scrolling. initView runs
 * after either path, so subclasses can find their views there; appBar and titleBar stay null when
 * getTitleBarId returns 0.
 */
package com.yixia.video.videoeditor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.ui.BaseActivity;

/**
 * A screen made of an optional title bar (getTitleBarId) above its content (getLayoutId); the title bar
 * scrolls away with the content when enableTitleScroll says so. initView runs once both are in place.
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

    protected View titleBar;

    private AppBarLayout appBar;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** The title bar's layout, 0 for none. */
    protected int getTitleBarId() {
        return 0;
    }

    protected boolean enableTitleScroll() {
        return getTitleBarId() != 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        if (getTitleBarId() == 0) {
            setContentView(getLayoutId());
        } else {
            CoordinatorLayout root = new CoordinatorLayout(this);
            appBar = new AppBarLayout(this);
            titleBar = inflater.inflate(getTitleBarId(), appBar, false);
            AppBarLayout.LayoutParams titleParams = new AppBarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (enableTitleScroll()) {
                // SCROLL makes the bar leave as the content scrolls up, and ENTER_ALWAYS brings it
                // back on any downward scroll, not only at the top of the content.
                titleParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            }
            appBar.addView(titleBar, titleParams);
            root.addView(appBar, new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout content = new FrameLayout(this);
            inflater.inflate(getLayoutId(), content, true);
            CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // This behavior places the content below the bar and passes its nested scrolling to
            // the bar; without it, the content would start at the top, under the bar.
            contentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            root.addView(content, contentParams);
            setContentView(root);
        }
        initView();
    }

    /** Shows (View.VISIBLE) or hides the line under the title bar, the bar's shadow. */
    protected void setHeaderDividerState(int visibility) {
        if (appBar != null) {
            // The elevation is 4 dp converted to pixels, for example 12 px at density 3. With no
            // title bar, appBar is null and the call does nothing.
            ViewCompat.setElevation(appBar, visibility == View.VISIBLE ? 4 * getResources().getDisplayMetrics().density : 0);
        }
    }
}

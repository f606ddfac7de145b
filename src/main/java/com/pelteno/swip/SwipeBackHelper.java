package com.pelteno.swip;

import android.app.Activity;

import app.swipeback.SwipeBackBuilder;
import app.swipeback.SwipeBackManager;

/**
 * 滑动返回入口。 The swipe-back calls a screen makes over its lifecycle, one for each step: on create
 * (page onto the stack), on post create (attach or detach the layout from the flags), on
 * destroy/finish (page off the stack), and the screen's page settings.
 * The pages themselves are kept by {@link SwipeBackManager}.
 */
public final class SwipeBackHelper {

    private final SwipeBackBuilder page;

    private SwipeBackHelper(SwipeBackBuilder page) {
        this.page = page;
    }

    public static void onCreate(Activity activity) {
        SwipeBackManager.attach(activity);
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackManager.refresh(activity);
    }

    public static void onDestroy(Activity activity) {
        SwipeBackManager.remove(activity);
    }

    /** The settings of the activity's page; a page is made first if it has none. */
    public static SwipeBackHelper getCurrentPage(Activity activity) {
        SwipeBackBuilder page = SwipeBackManager.findByActivity(activity);
        if (page == null) {
            SwipeBackManager.attach(activity);
            page = SwipeBackManager.findByActivity(activity);
        }
        return new SwipeBackHelper(page);
    }

    /** Swipe back on or off. */
    public SwipeBackHelper setSwipeBackEnable(boolean enable) {
        page.setGestureEnabled(enable);
        return this;
    }

    /** The share of the width a released swipe must pass to close the screen. */
    public SwipeBackHelper setClosePercent(float closePercent) {
        page.scrollThreshold(closePercent);
        return this;
    }

    /** Whether the screen below follows the swipe. */
    public SwipeBackHelper setSwipeRelateEnable(boolean relate) {
        page.setInterceptEnabled(relate);
        return this;
    }

    /** How far (px) the screen below starts off to the left while it follows the swipe. */
    public SwipeBackHelper setSwipeRelateOffset(int offset) {
        page.setDistance(offset);
        return this;
    }
}

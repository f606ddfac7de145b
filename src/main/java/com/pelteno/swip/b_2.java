package com.pelteno.swip;

import android.app.Activity;

import app.swipeback.SwipeBackBuilder;
import app.swipeback.SwipeBackManager;

/**
 * 滑动返回入口。 The swipe-back calls a screen makes over its lifecycle, under the short names the
 * screens use: a = on create (page onto the stack), b = on post create (attach or detach the layout
 * from the flags), c = on destroy/finish (page off the stack), e = the screen's page settings.
 * The pages themselves are kept by {@link SwipeBackManager}.
 */
public final class b_2 {

    private final SwipeBackBuilder page;

    private b_2(SwipeBackBuilder page) {
        this.page = page;
    }

    public static void a(Activity activity) {
        SwipeBackManager.attach(activity);
    }

    public static void b(Activity activity) {
        SwipeBackManager.refresh(activity);
    }

    public static void c(Activity activity) {
        SwipeBackManager.remove(activity);
    }

    /** The settings of the activity's page; a page is made first if it has none. */
    public static b_2 e(Activity activity) {
        SwipeBackBuilder page = SwipeBackManager.findByActivity(activity);
        if (page == null) {
            SwipeBackManager.attach(activity);
            page = SwipeBackManager.findByActivity(activity);
        }
        return new b_2(page);
    }

    /** Swipe back on or off. */
    public b_2 b(boolean enable) {
        page.setGestureEnabled(enable);
        return this;
    }

    /** The share of the width a released swipe must pass to close the screen. */
    public b_2 b(float closePercent) {
        page.scrollThreshold(closePercent);
        return this;
    }

    /** Whether the screen below follows the swipe. */
    public b_2 a(boolean relate) {
        page.setInterceptEnabled(relate);
        return this;
    }

    /** How far (px) the screen below starts off to the left while it follows the swipe. */
    public b_2 a(int offset) {
        page.setDistance(offset);
        return this;
    }
}

/*
 * Slides a view sideways by whole widths of its own with a TranslateAnimation. Each public method
 * only picks the start and end offsets and hands them to one shared runner, which starts the
 * animation on the view and reports its start and end to the given listener.
 */
package tv.yixia.bbgame.monkeywidget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from, or out to, the left or right edge (the monkey menu's page and nav bar).
 */
public final class SlideAnimationUtil {

    public static final long DURATION = 250;

    private SlideAnimationUtil() {
    }

    public static void slideInFromLeft(Context context, View view, Animation.AnimationListener listener) {
        run(view, -1f, 0f, listener);
    }

    public static void slideInFromRight(Context context, View view, Animation.AnimationListener listener) {
        run(view, 1f, 0f, listener);
    }

    public static void slideOutToLeft(Context context, View view, Animation.AnimationListener listener) {
        run(view, 0f, -1f, listener);
    }

    public static void slideOutToRight(Context context, View view, Animation.AnimationListener listener) {
        run(view, 0f, 1f, listener);
    }

    /**
     * Offsets are fractions of the view's own width, so -1 is one full width to the left, and Y
     * stays 0. Nothing keeps the end position, so the view is drawn at its laid-out place again
     * once the animation ends.
     */
    private static void run(View view, float fromX, float toX, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}

/*
 * Gives tap feedback by scaling a view on both axes together with property animators; a null view
 * is ignored.
 */
package video.yixia.tv.lab.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Small view animations. */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /** Tap feedback: the view shrinks a little and springs back. */
    public static void responseAnimation(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.8f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        // The duration covers the whole path from 1 to 0.8 and back to 1, so each half takes about
        // 100 ms.
        set.setDuration(200);
        set.start();
    }
}

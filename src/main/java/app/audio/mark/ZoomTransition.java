/*
 * Runs a zoom transition when an activity opens and closes. The opener's intent carries a source
 * rectangle, the target view is first drawn scaled and translated onto it, then grows to its own
 * layout while a black background fades in. setUpEnterAnimation must run before
 * finishWithAnimation, because it reads the intent and stores the offsets and scales that the exit
 * animation returns to. The static running flag is shared by all instances and is true only while
 * an enter animation plays.
 */
package app.audio.mark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import video.yixia.tv.lab.utils.IntentUtils;

public class ZoomTransition {

    public static final String KEY_WITH_ANIMATION = "withAnimation";
    public static final String KEY_LOCATION_X = "locationX";
    public static final String KEY_LOCATION_Y = "locationY";
    public static final String KEY_WIDTH =  "width";
    public static final String KEY_HEIGHT = "height";

    /**
     * Set to null once the activity finishes, so no method that uses it may be called afterwards.
     */
    public Host host;

    public View targetView;
    public ViewGroup container;

    /**
     * Offsets from the target's laid-out screen position to the source rectangle. They are
     * computed in the pre-draw listener and reused by the exit animation.
     */
    public int translationX;
    public int translationY;
    /**
     * Source size divided by target size, per axis.
     */
    public float scaleX;
    public float scaleY;

    /**
     * The container's background. Its alpha rises from 0 to 255 on enter and falls back to 0 on
     * exit.
     */
    public ColorDrawable background  = new ColorDrawable(Color.BLACK);

    public static boolean running = false;

    /**
     * Set from the intent in setUpEnterAnimation; when false, finishing skips the exit animation.
     */
    public boolean animateEnter = false;

    public interface Host {
        void onEnterAnimationEnd();
        Activity getActivity();
    }

    public ZoomTransition(Host host, View targetView, ViewGroup container) {
        this.host = host;
        this.targetView = targetView;
        this.container = container;
        container.setBackgroundDrawable(background);
    }

    public void finishWithAnimation() {
        // Without an enter animation there are no source values to return to, so the activity
        // simply finishes.
        if (!animateEnter) {
            host.getActivity().finish();
            host = null;
        } else {
            // Pivot at the top-left so scaling keeps the corner on the translated point, matching
            // the enter setup.
            targetView.setPivotX(0);
            targetView.setPivotY(0);
            playExitAnimation();
        }
    }

    private void playExitAnimation() {
        // Single-value holders animate from the view's current state back to the stored source
        // scale and offset.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", this.scaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", this.scaleY);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", this.translationX);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", this.translationY);
        ObjectAnimator mainAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleX, scaleY, translationX, translationY);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(background, "alpha", 0xFF, 0x00);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mainAnimator, backgroundAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Activity activity = host.getActivity();
                activity.finish();
                // Zero animation resources suppress the window transition, so only the zoom is
                // seen.
                activity.overridePendingTransition(0, 0);
                host = null;
            }
        });
        set.setDuration(300).setInterpolator(new LinearInterpolator());
        set.start();
    }

    public void setUpEnterAnimation() {
        final Intent intent = host.getActivity().getIntent();
        // A missing or false extra skips animation and reports the end at once, so the host
        // proceeds immediately.
        animateEnter = IntentUtils.getBooleanExtra(intent, KEY_WITH_ANIMATION, false);
        if (!animateEnter) {
            host.onEnterAnimationEnd();
            return;
        }
        // Missing extras default to 0; a width or height of 0 gives scale 0, so the view starts
        // collapsed.
        final int locationX = intent.getIntExtra(KEY_LOCATION_X, 0);
        final int locationY = intent.getIntExtra(KEY_LOCATION_Y, 0);
        final int width = intent.getIntExtra(KEY_WIDTH, 0);
        final int height = intent.getIntExtra(KEY_HEIGHT, 0);

        ViewTreeObserver observer = targetView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so this runs only once. At pre-draw the layout is done, so the
                // screen location and size read below are final.
                targetView.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] screenLocation = new int[2];
                targetView.getLocationOnScreen(screenLocation);
                // Example: a source at (100, 400) sized 360x202 and a target at (0, 0) sized
                // 1080x606 give translation (100, 400) and both scales about 0.333.
                translationX = locationX - screenLocation[0];
                translationY = locationY - screenLocation[1];
                scaleX = width * 1f / targetView.getWidth();
                scaleY = height * 1f / targetView.getHeight();

                targetView.setPivotX(0);
                targetView.setPivotY(0);
                targetView.setScaleX(scaleX);
                targetView.setScaleY(scaleY);
                targetView.setTranslationX(translationX);
                targetView.setTranslationY(translationY);

                runEnterAnimation();

                // Returning true lets this first frame draw, already showing the view over the
                // source rectangle.
                return true;
            }
        });
    }

    private void runEnterAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", this.scaleX, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", this.scaleY, 1f);
        // Single-value holders start from the translation set in onPreDraw and end at 0.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0f);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0f);
        ObjectAnimator mainAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleX, scaleY, translationX, translationY);
        mainAnimator.setDuration(300);

        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(background, "alpha", 0x00, 0xFF);
        backgroundAnimator.setDuration(300);

        // A 100 ms animator that changes nothing and plays after the zoom, so the end callback
        // fires 100 ms later.
        ValueAnimator delay = ValueAnimator.ofInt(0, 100);
        delay.setDuration(100);

        AnimatorSet set = new AnimatorSet();
        set.play(mainAnimator).with(backgroundAnimator).before(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                host.onEnterAnimationEnd();
            }
        });
        // Set on the AnimatorSet, so it applies to every child, the delay included.
        set.setInterpolator(new FastOutLinearInInterpolator());
        // Raised just before starting and lowered in the end listener, so isRunning reports the
        // whole enter sequence.
        running = true;
        set.start();
    }

    public static boolean isRunning() {
        return running;
    }
}

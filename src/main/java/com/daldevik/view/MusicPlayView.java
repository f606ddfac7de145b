/*
 * Animated music badge that spins a poster image and floats two note icons in a loop. The poster
 * turns with a view RotateAnimation: one full turn every 4000 ms around its centre, repeating
 * forever. Each icon gets an IconAnimator that moves it along a curved path while fading, scaling
 * and tilting it, all over the shared two-second duration. The two icon sets play together, with
 * the first delayed by half a duration. startAnimation and stopAnimation drive both parts, and
 * detaching from the window stops them.
 */
package com.daldevik.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import annotation.NonNull;
import annotation.Nullable;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

public class MusicPlayView extends FrameLayout {
    private ImageView posterImage;

    private RotateAnimation rotateAnimation;
    private View icon;
    private View secondIcon;
    private AnimatorSet animatorSet;
    /**
     * Length of one icon cycle in ms, shared by every instance; IconAnimator reads it through
     * getAnimationDuration.
     */
    private static long animationDuration = 2000;

    public MusicPlayView(@NonNull Context context) {
        this(context, null);
    }

    public MusicPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static long getAnimationDuration() {
        return animationDuration;
    }

    public MusicPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaches the inflated children to this layout; the lookups below expect the layout to
        // define these three ids.
        LayoutInflater.from(getContext()).inflate(R.layout.bb_friends_music_animation_view, this, true);
        posterImage = (ImageView) findViewById(R.id.id_bb_friends_music_poster_img);
        icon = findViewById(R.id.id_bb_friends_music_icon);
        secondIcon = findViewById(R.id.id_bb_friends_music_icon_b);
        initRotation();
        setupNoteAnimations();
    }

    private void setupNoteAnimations() {
        IconAnimator iconAnimator1 = new IconAnimator(getContext(), icon, 0);
        iconAnimator1.buildAnimations();
        // Delays only the first start of this set, by 1000 ms with the 2000 ms duration. After
        // that, both icons repeat on their own cycles, offset by that amount.
        iconAnimator1.getAnimatorSet().setStartDelay(animationDuration / 2);

        IconAnimator iconAnimator2 = new IconAnimator(getContext(), secondIcon, 1);
        iconAnimator2.buildAnimations();

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(iconAnimator1.getAnimatorSet(), iconAnimator2.getAnimatorSet());
    }

    private void initRotation() {
        rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animations once the view leaves the window.
        stopAnimation();
    }

    public void stopAnimation() {
        if (posterImage != null) {
            posterImage.clearAnimation();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Cancelling leaves the icons at whatever frame they reached, so their properties are
        // reset to the start state with alpha 0, which hides them until the next start.
        icon.setTranslationX(0);
        icon.setTranslationY(0);
        icon.setAlpha(0f);
        icon.setRotation(0);
        icon.setScaleX(1f);
        icon.setScaleY(1f);

        secondIcon.setTranslationX(0);
        secondIcon.setTranslationY(0);
        secondIcon.setAlpha(0f);
        secondIcon.setRotation(0);
        secondIcon.setScaleX(1f);
        secondIcon.setScaleY(1f);
    }

    public void startAnimation() {
        if (posterImage != null && rotateAnimation != null) {
            // Clearing first restarts the spin from zero instead of leaving an earlier run
            // attached.
            posterImage.clearAnimation();
            posterImage.startAnimation(rotateAnimation);
        }
        // A running set is not restarted, so repeated calls do not reset the note loop.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    public ImageView getPosterImgView() {
        return posterImage;
    }





    public static class IconAnimator {
        /**
         * Fraction from 0 to 1 of the path covered in the current cycle.
         */
        private float progress;

        private float pathLength;
        private final Context context;
        private final View icon;
        private final int index;

        private Path path;
        /**
         * Buffers that getPosTan fills again on every frame.
         */
        private float[] position;
        private float[] tangent;
        private PathMeasure pathMeasure;

        private AnimatorSet animatorSet;


        public IconAnimator(Context context, View icon, int index) {
            this.context = context;
            this.icon = icon;
            this.index = index;
            initPath();
        }

        private void initPath() {
            position = new float[2];
            tangent = new float[2];
            path = new Path();
            // Measures an empty path until buildAnimations supplies the curve.
            pathMeasure = new PathMeasure(path, false);
        }

        /**
         * Expects one call per instance, since each call appends another curve to the same path.
         */
        public void buildAnimations() {
            int height = UIUtils.dipToPx(context, 65);
            int width = UIUtils.dipToPx(context, 80);

            // Curve in pixels from (width/2, height), bent toward (0, height), ending at (width/6,
            // 0), using integer division. At density 2, width 160 and height 130 give start (80,
            // 130), control (0, 130) and end (26, 0). The points are applied as translations, so
            // the icon rises from below and right of its laid-out spot to near its top.
            path.moveTo(width/2, height);
            path.quadTo(0, height, width/6, 0);
            pathMeasure.setPath(path, false);
            pathLength = pathMeasure.getLength();

            // Runs from 0 to 2 and is halved below, so each cycle maps to progress 0 to 1 along
            // the whole path; at value 1 the icon sits at half the path length.
            ValueAnimator pathAnimator = ValueAnimator.ofFloat(0f, 2f);

            long duration = MusicPlayView.getAnimationDuration();
            pathAnimator.setDuration(duration);
            pathAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pathAnimator.setRepeatMode(ValueAnimator.RESTART);
            pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    progress = value/2;
                    pathMeasure.getPosTan(pathLength * progress, position, tangent);
                    icon.setTranslationX(position[0]);
                    icon.setTranslationY(position[1]);

                }
            });

            // Fades in, then out, over each cycle, so the icon is invisible where the path starts
            // and ends.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(icon, "alpha", 0f, 1f, 0f);
            alphaAnimator.setDuration(duration);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.RESTART);

            // Grows to 1.5 mid-cycle, ends at 1.2, then jumps back to 1 on restart.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.5f, 1.2f);
            scaleXAnimator.setDuration(duration);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.5f, 1.2f);
            scaleYAnimator.setDuration(duration);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

            // Tilts the icon up to 60 degrees in the view plane and back.
            ObjectAnimator rotateYAnimator = ObjectAnimator.ofFloat(icon, "rotation", 0, 60, 0);
            rotateYAnimator.setDuration(duration);
            rotateYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateYAnimator.setRepeatMode(ValueAnimator.RESTART);

            animatorSet = new AnimatorSet();
            // Set on the AnimatorSet, the linear interpolator applies to each child, so the path
            // position and the other properties change at a constant rate.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(pathAnimator, alphaAnimator, scaleXAnimator, scaleYAnimator, rotateYAnimator);
        }

        public Animator getAnimatorSet() {
            return animatorSet;
        }

    }

}

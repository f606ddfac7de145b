package com.yixia.widget.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

/**
 * An image that opens out of the place it was shown in: given the original's size and position on the
 * screen (setOriginalInfo), startTransform grows it from there to the whole view; the listener hears
 * the finished transform with its mode ({@link #MODE_IN} for the opening).
 */
public class SmoothImageView extends ImageView {

    public static final int MODE_IN = 1;

    private static final long DURATION = 300;

    public interface OnTransformListener {
        void onTransformComplete(int mode);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalX;
    private int originalY;
    private OnTransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalX = locationX;
        originalY = locationY;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    /** Grows the image from the original's rectangle to the view's own. */
    public void startTransform() {
        final int width = Math.max(getWidth(), 1);
        final int height = Math.max(getHeight(), 1);
        final float startScaleX = (float) originalWidth / width;
        final float startScaleY = (float) originalHeight / height;
        // scaling about the view's top left corner, the original's corner sits at its screen position
        setPivotX(0);
        setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float done = (Float) animation.getAnimatedValue();
                setScaleX(startScaleX + (1 - startScaleX) * done);
                setScaleY(startScaleY + (1 - startScaleY) * done);
                setTranslationX(originalX * (1 - done));
                setTranslationY(originalY * (1 - done));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transformListener != null) {
                    transformListener.onTransformComplete(MODE_IN);
                }
            }
        });
        animator.start();
    }
}

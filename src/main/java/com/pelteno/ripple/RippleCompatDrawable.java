package com.pelteno.ripple;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ui.ripple.config.RippleConfig;

/**
 * A ripple drawn in the middle of its bounds: a circle of the config's colour that grows from the
 * start radius to the largest radius while it fades, once per wave. setMeasuredSize gives the size
 * of the view it is drawn on, rippleWidth and rippleHeight the size of the ripple's area (the largest
 * radius is half its larger side unless setMaxRadius gives one); startRipple() starts the waves,
 * stopRipple() stops them.
 */
public class RippleCompatDrawable extends Drawable {

    public final RippleConfig config;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int measuredWidth;
    public int measuredHeight;
    /** The width of the ripple's area. */
    public float rippleWidth;
    /** The height of the ripple's area. */
    public float rippleHeight;
    public int maxRadius;
    public float progress;
    public ValueAnimator animator;
    private int alpha = 255;

    public RippleCompatDrawable(RippleConfig config) {
        this.config = config;
        this.rippleWidth = config.width;
        this.rippleHeight = config.height;
        paint.setColor(config.color);
        paint.setStyle(config.style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    /** The size of the view the ripple is drawn on. */
    public void setMeasuredSize(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
        invalidateSelf();
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    /** Starts the waves: repeatCount more after the first when repeatable, endless when looping. */
    public void startRipple() {
        stopRipple();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.duration);
        animator.setRepeatCount(config.looping ? ValueAnimator.INFINITE : (config.repeatable ? config.repeatCount : 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    /** Stops the waves and clears the ripple. */
    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (progress <= 0f || progress >= 1f) {
            return;
        }
        Rect bounds = getBounds();
        float cx = bounds.width() > 0 ? bounds.exactCenterX() : measuredWidth / 2f;
        float cy = bounds.height() > 0 ? bounds.exactCenterY() : measuredHeight / 2f;
        float largest = maxRadius > 0 ? maxRadius : Math.max(rippleWidth, rippleHeight) / 2f;
        float radius = config.radius + (Math.max(largest, config.radius) - config.radius) * progress;
        paint.setAlpha((int) (Color.alpha(config.color) * (1f - progress) * alpha / 255f));
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

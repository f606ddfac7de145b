/*
 * Draws a badge onto another view rather than into its own bounds. bindTarget adds a Drawable to
 * the target's overlay, plus a layout listener that keeps the drawable's bounds equal to the
 * target's size. The drawable places the badge in a corner each time it draws, using the size,
 * colour, gravity and shape fields the setters change. This view's own visibility decides whether
 * anything is drawn, so after hide a later bindTarget shows nothing until the view is made VISIBLE
 * again.
 */
package com.kg.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * A red-dot badge drawn over a target view (in the target's overlay): size in dp, colour, corner by gravity
 * (53 = top|right) with an offset in px, shape 1 a circle, else a rounded rectangle. Bound to one target at a
 * time; unbind or hide takes it off.
 */
public class BadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float badgeWidth;
    private float badgeHeight;
    private float textSize;
    private int gravity = Gravity.TOP | Gravity.RIGHT;
    private int gravityOffset;
    private int shape;
    private int paddingX;
    private int paddingY;
    private View target;

    private final Drawable dot = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn once unbound or while this view is not VISIBLE, even if the
            // drawable is still in an overlay.
            if (target == null || getVisibility() != VISIBLE) {
                return;
            }
            int w = target.getWidth();
            int h = target.getHeight();
            // Only an explicit LEFT puts the badge on the left; RIGHT, centre or no horizontal
            // gravity all place it on the right. E.g. target 100px wide, paddingX 4, offset 2,
            // badge 16px: left = 100 - 4 - 2 - 16 = 78.
            float left = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                    ? paddingX + gravityOffset : w - paddingX - gravityOffset - badgeWidth;
            // Likewise only BOTTOM moves it down; every other vertical gravity measures from the
            // top edge.
            float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? h - paddingY - gravityOffset - badgeHeight : paddingY + gravityOffset;
            rect.set(left, top, left + badgeWidth, top + badgeHeight);
            if (shape == 1) {
                canvas.drawOval(rect, paint);
            } else {
                // Half the shorter side makes the ends fully round, so a 16x10 badge becomes a
                // pill with radius 5.
                float radius = Math.min(badgeWidth, badgeHeight) / 2;
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final OnLayoutChangeListener relayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Keeps the overlay drawable as large as the target after each resize, so the corner
            // maths uses the new width and height.
            dot.setBounds(0, 0, right - left, bottom - top);
            dot.invalidateSelf();
        }
    };

    public BadgeView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        setSize(8, 8);
    }

    public BadgeView setSize(float widthDp, float heightDp) {
        float density = getResources().getDisplayMetrics().density;
        badgeWidth = widthDp * density;
        badgeHeight = heightDp * density;
        dot.invalidateSelf();
        return this;
    }

    /** text size of the count; 0 draws a plain dot */
    public BadgeView setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public BadgeView setBadgeColor(int color) {
        paint.setColor(color);
        dot.invalidateSelf();
        return this;
    }

    public BadgeView setBadgeGravity(int gravity, int offset) {
        this.gravity = gravity;
        this.gravityOffset = offset;
        dot.invalidateSelf();
        return this;
    }

    public BadgeView setBadgeShape(int shape) {
        this.shape = shape;
        dot.invalidateSelf();
        return this;
    }

    public BadgeView bindTarget(View view, int paddingX, int paddingY) {
        // Unbinding first keeps the badge in at most one overlay with one layout listener at a
        // time; a null view leaves it unbound.
        unbind();
        if (view == null) {
            return this;
        }
        this.target = view;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        dot.setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getOverlay().add(dot);
        view.addOnLayoutChangeListener(relayout);
        view.invalidate();
        return this;
    }

    public void unbind() {
        if (target != null) {
            target.removeOnLayoutChangeListener(relayout);
            target.getOverlay().remove(dot);
            target.invalidate();
            target = null;
        }
    }

    public void hide() {
        setVisibility(GONE);
        unbind();
    }
}

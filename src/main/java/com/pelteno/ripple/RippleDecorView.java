/*
 * Hosts a ripple drawable built from a default RippleConfig and paints it after the children, so
 * the ripple sits over the content at the frame's centre.
 */
package com.pelteno.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ui.ripple.config.RippleConfig;

/**
 * A frame that draws a ripple over its content, centred on it.
 */
public class RippleDecorView extends FrameLayout {

    public final RippleCompatDrawable drawable;

    public RippleDecorView(Context context) {
        this(context, null);
    }

    public RippleDecorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new RippleCompatDrawable(new RippleConfig());
        // With this callback and verifyDrawable below, the drawable's invalidateSelf calls during
        // the animation redraw this frame.
        drawable.setCallback(this);
        setWillNotDraw(false);
    }

    public RippleCompatDrawable getDrawable() {
        return drawable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds that follow the frame's size keep the circle centred as the frame resizes.
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the ripple covers them rather than sitting beneath.
        drawable.draw(canvas);
    }
}

/*
 * Draws a pill-shaped track coloured by the on/off state, with a white round thumb at the left end
 * when off and the right end when on. A tap without a listener flips opened itself. With a
 * listener, a tap only calls toggleToOn or toggleToOff, whose defaults pass through
 * onTurnOn/onTurnOff to onOpened/onClosed. None of these defaults change the state, so the
 * listener must call setOpened for the switch to move. A disabled switch ignores taps.
 */
package com.pelteno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tv.yixia.bobo.R;

/**
 * An on/off switch (a rounded track with a round thumb). A tap asks the listener to turn it on or
 * off, and the listener sets the new state with setOpened (it may refuse); without a listener the
 * tap flips the switch itself.
 */
public class SwitchView extends View implements View.OnClickListener {

    /** A tap asks to turn the switch on or off (toggleToOn/toggleToOff, or onTurnOn/onTurnOff, or onOpened/onClosed). */
    public interface OnStateChangedListener {
        /**
         * Each default forwards to the next name, so a listener may override any level; overriding
         * toggleToOn skips onTurnOn and onOpened.
         */
        default void toggleToOn(View view) {
            onTurnOn(view);
        }

        default void toggleToOff(View view) {
            onTurnOff(view);
        }

        default void onTurnOn(View view) {
            onOpened(view);
        }

        default void onTurnOff(View view) {
            onClosed(view);
        }

        /**
         * The end of the chain does nothing, so a listener that overrides none of the methods
         * leaves a tap without effect.
         */
        default void onOpened(View view) {
        }

        default void onClosed(View view) {
        }
    }

    /**
     * Written directly, it skips the redraw that setOpened requests.
     */
    public boolean opened;
    public OnStateChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        // Redraws only when the state actually changes.
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30dp; resolveSize keeps that unless the parent's spec is fixed (EXACTLY) or
        // smaller (AT_MOST).
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height rounds the track ends fully and is the thumb centre's distance from the
        // ends; e.g. a 30dp height gives r = 15dp and a thumb of radius 13dp, leaving a 2dp rim of
        // track colour.
        float r = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(opened ? R.color.base_switch_on : R.color.base_switch_off));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb centre sits r in from the chosen end, so the thumb stays inside the track at
        // either end.
        float cx = opened ? w - r : r;
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}

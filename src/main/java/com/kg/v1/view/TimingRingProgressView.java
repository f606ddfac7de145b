/*
 * Runs a countdown on the view's own message queue. setTotalTime records the start time and posts
 * a tick that redraws every 50ms until the elapsed uptime reaches the total, then stops and calls
 * the listener. onDraw derives the ring's remaining sweep from the clock on each frame rather than
 * from the tick count, so late frames do not slow the countdown. Stopping or detaching clears the
 * flag and the pending tick, so no callback follows.
 */
package com.kg.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The splash ad's countdown: a ring that empties over the total time, with the word "跳过" in
 * its middle. setTotalTime starts it; when the time is up the listener is told once
 * (resumeStartupAd); stopCountdown stops it without telling.
 */
public class TimingRingProgressView extends View {

    public interface CountdownListener {
        /** The countdown has run out: the splash moves on. */
        void resumeStartupAd();
    }

    private static final long FRAME_MS = 50L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private CountdownListener listener;
    private long totalTime;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // running is cleared before the listener call, so the final redraw shows an empty ring
            // and the tick does not repost; the listener is called once per setTotalTime.
            if (getElapsed() >= totalTime) {
                running = false;
                invalidate();
                if (listener != null) {
                    listener.resumeStartupAd();
                }
                return;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public TimingRingProgressView(Context context) {
        this(context, null);
    }

    public TimingRingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimingRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        backPaint.setColor(0x80000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setTimingProgressListener(CountdownListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the countdown over totalTime milliseconds. */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        startTime = SystemClock.uptimeMillis();
        running = true;
        // Removing a pending tick first keeps a single tick chain when the countdown is restarted.
        removeCallbacks(tick);
        post(tick);
        invalidate();
    }

    public void stopCountdown() {
        running = false;
        removeCallbacks(tick);
    }

    private long getElapsed() {
        // uptimeMillis does not count deep sleep, so time the device spends asleep does not use up
        // the countdown.
        return SystemClock.uptimeMillis() - startTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, backPaint);
        // Insetting the arc by the stroke width keeps the ring inside the backing circle.
        oval.set(getWidth() / 2f - radius + stroke, getHeight() / 2f - radius + stroke,
                getWidth() / 2f + radius - stroke, getHeight() / 2f + radius - stroke);
        // Fraction of time left, guarded against a zero total; e.g. total 5000ms with 1250ms gone
        // leaves 0.75, a 270 degree arc drawn clockwise from the top.
        float left = totalTime <= 0 ? 0f : Math.max(0f, 1f - getElapsed() / (float) totalTime);
        canvas.drawArc(oval, -90f, 360f * (running ? left : 0f), false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offsetting the baseline by half of ascent plus descent centres the text vertically on
        // the view's middle.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}

/*
 * Draws a track with the chosen segment highlighted between two round thumbs and maps touch
 * positions to values. The values live in the two SeekBar progress fields; place clamps them
 * against the range, minInterval and reserveMaxRange, and each change reaches the listener through
 * notifyChanged, with fromUser true only for touch moves. A down picks the left thumb, the right
 * thumb or both; moves take effect only past the touch slop; up or cancel reports either the end
 * of tracking or, for an undragged press between the thumbs, onStartSeek.
 */
package lab.com.commonview.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.rangeseekbar.OnRangeChangedListener;

/**
 * A bar with two thumbs that pick a range of [min, max]. The thumbs stay at least minInterval
 * apart and, when a reserved max range is set, at most that far apart. A drag that starts between
 * the thumbs moves the whole range; a tap there asks the listener to seek to the range start.
 * While a thumb is dragged its value is drawn above it with the text format.
 */
public class RangeSeekBar extends View {

    /**
     * Values of touching, also passed to the listener; 0 means no gesture is active.
     */
    public static final int THUMB_LEFT = 1;
    public static final int THUMB_RIGHT = 2;
    public static final int THUMB_BOTH = 3;

    /** turns a thumb value into the text drawn above it */
    public interface SeekBarTextFormat {
        String format(float value);
    }

    /** one thumb: its value within the bar's range */
    public class SeekBar {
        /**
         * Kept within minValue and maxValue by place and by the whole-range move.
         */
        float progress;

        public float getProgress() {
            return progress;
        }

        float getX() {
            float span = maxValue - minValue;
            // With min 0, max 100, progress 25 and a track from 20 to 420px, x is 20 + 0.25 × 400
            // = 120; an empty span puts the thumb at the track's left end.
            float ratio = span > 0 ? (progress - minValue) / span : 0f;
            return trackLeft() + ratio * (trackRight() - trackLeft());
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minInterval = 0f;
    private float reserveMaxRange = 0f;
    private SeekBarTextFormat textFormat;
    private OnRangeChangedListener listener;

    /**
     * dragged turns true once a move passes the slop; downX, downLeft and downRight hold the touch
     * position and both values at the down event.
     */
    private int touching;
    private boolean dragged;
    private float downX;
    private float downLeft;
    private float downRight;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFFFFD600);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The right thumb starts at max, so the first range is the whole bar, 0 to 100.
        rightSeekBar.progress = maxValue;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setSeekBarTextFormat(SeekBarTextFormat format) {
        this.textFormat = format;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** the range the thumbs move in, and the least distance between them */
    public void setRange(float min, float max, float minInterval) {
        this.minValue = min;
        // A max below min collapses the range to the single value min.
        this.maxValue = Math.max(min, max);
        // The interval is kept between 0 and the span: for a range of 0 to 10, an interval of 15
        // becomes 10.
        this.minInterval = Math.max(0f, Math.min(minInterval, maxValue - minValue));
        // Re-clamps the current thumbs to the new limits, which also notifies the listener with
        // fromUser false.
        setProgress(leftSeekBar.progress, rightSeekBar.progress);
    }

    /** the most distance between the thumbs; 0 or less for no limit */
    public void setReserveMaxRange(float range) {
        this.reserveMaxRange = range;
        setProgress(leftSeekBar.progress, rightSeekBar.progress);
    }

    public void setProgress(float left, float right) {
        // keepLeft is true here, so the left value is kept and the right one gives way; the
        // listener is told even when nothing moved.
        place(left, right, true);
        notifyChanged(false);
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        // The track is inset by the thumb radius so the thumb circles stay inside the padding.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float trackY() {
        // The track sits near the bottom, one radius plus 1dp up, leaving room above the thumbs
        // for the value text.
        return getHeight() - getPaddingBottom() - thumbRadius() - density;
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        // The inverse of SeekBar.getX, with the ratio clamped to 0–1, so a touch left of the track
        // reads as minValue.
        float ratio = width > 0 ? (x - trackLeft()) / width : 0f;
        return minValue + Math.max(0f, Math.min(1f, ratio)) * (maxValue - minValue);
    }

    /** clamps both values into the range; keepLeft says which thumb wins when they are too close or too far apart */
    private void place(float left, float right, boolean keepLeft) {
        left = Math.max(minValue, Math.min(maxValue, left));
        right = Math.max(minValue, Math.min(maxValue, right));
        if (keepLeft) {
            // With range 0 to 100, interval 10 and no reserve, left 95 and right 96 give right =
            // 100 and then left = min(95, 90) = 90, so the kept thumb yields only when the other
            // hits the end.
            right = Math.max(right, Math.min(maxValue, left + minInterval));
            if (reserveMaxRange > 0) {
                // With reserve 30, left 20 and right 70, right is cut to 50.
                right = Math.min(right, left + reserveMaxRange);
            }
            left = Math.min(left, right - minInterval);
        } else {
            // Right wins here: with interval 10, left 3 and right 5, left becomes max(0, -5) = 0
            // and then right becomes 10.
            left = Math.min(left, Math.max(minValue, right - minInterval));
            if (reserveMaxRange > 0) {
                left = Math.max(left, right - reserveMaxRange);
            }
            right = Math.max(right, left + minInterval);
        }
        // A final clamp, since the interval steps above can push a value past the range.
        leftSeekBar.progress = Math.max(minValue, left);
        rightSeekBar.progress = Math.min(maxValue, right);
        invalidate();
    }

    private void notifyChanged(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 40dp plus vertical padding, and the width follows the measure spec.
        int height = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float lx = leftSeekBar.getX();
        float rx = rightSeekBar.getX();
        // Drawn in this order so the highlighted segment covers the base track and the thumbs
        // cover both lines.
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(lx, y, rx, y, rangePaint);
        canvas.drawCircle(lx, y, thumbRadius(), thumbPaint);
        canvas.drawCircle(rx, y, thumbRadius(), thumbPaint);
        // The text appears only while a gesture is active and a format is set; for THUMB_BOTH both
        // values are drawn.
        if (textFormat != null && touching != 0) {
            float textY = y - thumbRadius() - 4 * density;
            if (touching != THUMB_RIGHT) {
                canvas.drawText(textFormat.format(leftSeekBar.progress), lx, textY, textPaint);
            }
            if (touching != THUMB_LEFT) {
                canvas.drawText(textFormat.format(rightSeekBar.progress), rx, textY, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar declines the gesture, so touches pass to other views.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float lx = leftSeekBar.getX();
                float rx = rightSeekBar.getX();
                float grab = thumbRadius() * 2;
                // The grab radius is twice the thumb radius, 16dp; when both thumbs are in reach,
                // the nearer one wins, and the left one wins ties such as overlapping thumbs.
                if (Math.abs(x - lx) <= grab && Math.abs(x - lx) <= Math.abs(x - rx)) {
                    touching = THUMB_LEFT;
                } else if (Math.abs(x - rx) <= grab) {
                    touching = THUMB_RIGHT;
                } else if (x > lx && x < rx) {
                    touching = THUMB_BOTH;
                } else {
                    touching = 0;
                    // A down outside both thumbs and the range is refused, so no later events of
                    // that gesture arrive here.
                    return false;
                }
                dragged = false;
                downX = x;
                downLeft = leftSeekBar.progress;
                downRight = rightSeekBar.progress;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture while a thumb or the range
                    // is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A single thumb reports start tracking at once; the whole range waits for a real
                // drag, so a tap can still become onStartSeek.
                if (touching != THUMB_BOTH && listener != null) {
                    listener.onStartTrackingTouch(this, touching);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touching == 0) {
                    return false;
                }
                // Moves within the slop change nothing, which keeps a tap between the thumbs a
                // tap.
                if (!dragged && Math.abs(x - downX) < touchSlop) {
                    return true;
                }
                if (!dragged && touching == THUMB_BOTH && listener != null) {
                    listener.onStartTrackingTouch(this, touching);
                }
                dragged = true;
                if (touching == THUMB_LEFT) {
                    // Dragging the left thumb passes keepLeft false, so the right thumb stays and
                    // the dragged one is stopped by the interval limits.
                    place(valueAt(x), rightSeekBar.progress, false);
                } else if (touching == THUMB_RIGHT) {
                    place(leftSeekBar.progress, valueAt(x), true);
                } else {
                    // delta is measured from the down position, not from the last move, then
                    // clamped so neither end leaves the range: downLeft 20, downRight 60 and delta
                    // 50 give 40, making the range 60 to 100.
                    float delta = valueAt(x) - valueAt(downX);
                    delta = Math.max(minValue - downLeft, Math.min(maxValue - downRight, delta));
                    // This path skips place, so the distance between the thumbs stays as it was at
                    // the down event.
                    leftSeekBar.progress = downLeft + delta;
                    rightSeekBar.progress = downRight + delta;
                    invalidate();
                }
                notifyChanged(true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The gesture kind is read before touching is reset, and the redraw drops the
                // value text.
                int which = touching;
                touching = 0;
                invalidate();
                if (which == 0) {
                    return false;
                }
                if (listener != null) {
                    if (which == THUMB_BOTH && !dragged) {
                        // a tap between the thumbs
                        listener.onStartSeek();
                    } else {
                        listener.onStopTrackingTouch(this, which);
                        // onSeekEnd gets false only when the right thumb was released, and true
                        // after a left-thumb or whole-range drag.
                        listener.onSeekEnd(which != THUMB_RIGHT);
                    }
                }
                return true;
            }
            default:
                // Other actions, such as extra pointers, are consumed without effect.
                return true;
        }
    }
}

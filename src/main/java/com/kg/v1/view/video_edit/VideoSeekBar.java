/*
 * Draws a horizontal bar with a playhead and a selection range, each held as a fraction from 0 to
 * 1 of the padded content rect. onSizeChanged sets that rect, and onDraw maps the fractions to x
 * positions in it. On touch down the bar picks whether the gesture drags the playhead, the left
 * edge or the right edge. moveTo then clamps each new fraction so the edges never cross and a
 * dragged playhead stays inside the range, and reports the result to the listeners.
 */
package com.kg.v1.view.video_edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 编辑页的进度条：mPercent 为播放进度，mLeftPercent / mRightPercent 为可拖动的左右选区边界。
 * 拖动时按类型（进度 / 左边界 / 右边界）回调 OnPercentChangeListener。
 */
public class VideoSeekBar extends View {
    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;

    /**
     * Start and stop bracket each gesture with the type chosen on touch down, and a percent change
     * comes in between for every moveTo.
     */
    public interface OnPercentChangeListener {
        void onSeekBarPercentChanged(float value, int type);

        void onStartTrackingTouch(VideoSeekBar videoSeekBar, int type);

        void onStopTrackingTouch(VideoSeekBar videoSeekBar, int type);
    }

    public interface ProgressChangeListener {
        void onSeekBarProgressChanged(float progress);
    }

    private final RectF mRectF = new RectF();
    private float mPercent;
    private float mLeftPercent;
    private float mRightPercent = 1f;
    private long mVideoDuration;
    private boolean enableLeftRange;
    private boolean enableRightRange;
    private OnPercentChangeListener percentChangeListener;
    private ProgressChangeListener progressChangeListener;
    /**
     * Holds -1 between gestures; otherwise one of the TYPE_ constants, fixed at ACTION_DOWN for
     * the whole gesture.
     */
    private int mTouchType = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectF getMRectF() {
        return mRectF;
    }

    public float getMPercent() {
        return mPercent;
    }

    /**
     * Stores the value as given; setPercent clamps it to 0..1 first, and neither keeps it inside
     * the selection range, which only a drag does.
     */
    public void setMPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public void setPercent(float percent) {
        setMPercent(Math.max(0f, Math.min(1f, percent)));
    }

    public void setMLeftPercent(float leftPercent) {
        mLeftPercent = leftPercent;
        invalidate();
    }

    public void setMRightPercent(float rightPercent) {
        mRightPercent = rightPercent;
        invalidate();
    }

    public void setMVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
    }

    public void setEnableLeftRange(boolean enable) {
        enableLeftRange = enable;
    }

    public void setEnableRightRange(boolean enable) {
        enableRightRange = enable;
    }

    public void setPercentChangeListener(OnPercentChangeListener listener) {
        percentChangeListener = listener;
    }

    public ProgressChangeListener getProgressChangeListener() {
        return progressChangeListener;
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every fraction maps into this padding-inset rect, so before the first layout it is empty
        // and percentAt returns 0.
        mRectF.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = mRectF.width();
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(mRectF, mPaint);
        mPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        // Selection highlight: with a width of 200, left 0.25 and right 0.75, it spans 50 to 150
        // past rect.left.
        canvas.drawRect(mRectF.left + w * mLeftPercent, mRectF.top, mRectF.left + w * mRightPercent, mRectF.bottom, mPaint);
        mPaint.setColor(Color.WHITE);
        float x = mRectF.left + w * mPercent;
        // The playhead is a 4 px wide bar centred on its fraction.
        canvas.drawRect(x - 2, mRectF.top, x + 2, mRectF.bottom, mPaint);
    }

    private float percentAt(float x) {
        // Avoids dividing by a zero width before layout.
        if (mRectF.width() <= 0) return 0f;
        return Math.max(0f, Math.min(1f, (x - mRectF.left) / mRectF.width()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float p = percentAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A 24 px grab tolerance as a fraction: on a 240 px bar the slop is 0.1, so a
                // touch at 0.18 grabs a left edge at 0.25. The left edge is tested first, so it
                // wins when both edges lie within reach.
                float slop = mRectF.width() > 0 ? 24f / mRectF.width() : 0f;
                if (enableLeftRange && Math.abs(p - mLeftPercent) <= slop) {
                    mTouchType = TYPE_LEFT;
                } else if (enableRightRange && Math.abs(p - mRightPercent) <= slop) {
                    mTouchType = TYPE_RIGHT;
                } else {
                    mTouchType = TYPE_PROGRESS;
                }
                // The start callback comes before the first moveTo, so the listener sees start,
                // then change.
                if (percentChangeListener != null) percentChangeListener.onStartTrackingTouch(this, mTouchType);
                // The down point itself moves the chosen target, so a tap jumps the playhead
                // there.
                moveTo(p);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(p);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel do not move anything; the final position is the one from the last
                // down or move.
                if (percentChangeListener != null) percentChangeListener.onStopTrackingTouch(this, mTouchType);
                mTouchType = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float p) {
        if (mTouchType == TYPE_LEFT) {
            // The left edge may meet the right edge but not pass it.
            p = Math.min(p, mRightPercent);
            setMLeftPercent(p);
        } else if (mTouchType == TYPE_RIGHT) {
            p = Math.max(p, mLeftPercent);
            setMRightPercent(p);
        } else {
            // The playhead is held inside the selection: with a range of 0.2 to 0.6, a drag to 0.9
            // gives 0.6. Only playhead drags reach progressChangeListener.
            p = Math.max(mLeftPercent, Math.min(mRightPercent, p));
            setMPercent(p);
            if (progressChangeListener != null) progressChangeListener.onSeekBarProgressChanged(p);
        }
        // The value reported is the clamped one.
        if (percentChangeListener != null) percentChangeListener.onSeekBarPercentChanged(p, mTouchType);
    }
}

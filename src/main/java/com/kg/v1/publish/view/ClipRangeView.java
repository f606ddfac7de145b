package com.kg.v1.publish.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import video.yixia.tv.lab.utils.StringUtils;

public final class ClipRangeView extends View {
    public Paint mPaint = new Paint();
    public RectF mBackRect = new RectF();
    public RectF mRangeRect = new RectF();
    public RectF mTouchStartRect = new RectF();
    public RectF mTouchEndRect = new RectF();

    /**
     * Selection bounds as fractions of mBackRect's width, 0 to 1. Touch keeps end at least 0.1
     * above start.
     */
    public float startRange = 0;
    public float endRange = 1;
    public final int mSpilteCount = 4;

    /**
     * The handle being dragged: 0 is start, 1 is end, -1 is none.
     */
    public int mTouchType = -1;

    /**
     * Field initializers run after super(), so getContext() is already set. The +0.5 rounding
     * offset is kept, so at density 3 this is 3.5.
     */
    public float dp = dipToPx(1f);
    public long mDuration;

    public OnRangeChangeListener onRangeChangeListener;

    public interface OnRangeChangeListener {
        void onRangeChanged(float start, float end);
    }

    public ClipRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(0x80FFFFFF);
        canvas.drawRoundRect(mBackRect, dp, dp, mPaint);
    }

    private void drawForeground(Canvas canvas) {
        mPaint.setColor(0xFFFFEB00);
        canvas.drawRoundRect(mRangeRect, dp, dp, mPaint);

        mPaint.setColor(0xFF040219);
        mPaint.setStrokeWidth(dp);
        canvas.drawLine(mRangeRect.left + dp * 5, mRangeRect.centerY() - dp * 2, mRangeRect.left + dp * 5, mRangeRect.centerY() + dp * 2, mPaint);
        canvas.drawLine(mRangeRect.right - dp * 5, mRangeRect.centerY() - dp * 2, mRangeRect.right - dp * 5, mRangeRect.centerY() + dp * 2, mPaint);
    }

    /**
     * Maps the fractions onto the bar. For example, left 57, width 900 and startRange 0.2 give a
     * left edge of 237. Touch areas reach 24dp past each edge so the thin handles can be grabbed.
     * The listener is notified on every call, including resize and reset.
     */
    private void updateRangeRect() {
        mRangeRect.set(mBackRect.left + mBackRect.width() * startRange, mBackRect.top,
                mBackRect.left + mBackRect.width() * endRange, mBackRect.bottom);
        float offset = 24 * dp;
        mTouchStartRect.set(mRangeRect.left - offset, mRangeRect.top - offset, mRangeRect.left + offset, mRangeRect.bottom + offset);
        mTouchEndRect.set(mRangeRect.right - offset, mRangeRect.top - offset, mRangeRect.right + offset, mRangeRect.bottom + offset);
        invalidate();
        if (onRangeChangeListener != null) {
            onRangeChangeListener.onRangeChanged(startRange, endRange);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawForeground(canvas);
        drawIndexText(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = 19 * dp;
        // The bar is 13dp tall at the bottom with 19dp side margins. The space above it holds the
        // time labels.
        mBackRect.set(margin, h - 13 * dp, w - margin, h);
        updateRangeRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Integer eventType = null;
        if (event != null) {
            eventType = event.getAction();
        }
        if (eventType != null && eventType.intValue() == MotionEvent.ACTION_DOWN) {
            // The start handle is tested first, so where the two touch areas overlap, the start
            // handle wins.
            mTouchType = mTouchStartRect.contains(event.getX(), event.getY()) ? 0 : mTouchEndRect.contains(event.getX(), event.getY()) ? 1 : -1;
        } else if (eventType != null && eventType.intValue() == MotionEvent.ACTION_MOVE) {
            float x;
            if (event.getX() < mBackRect.left) {
                x = 0f;
            } else if (event.getX() > mBackRect.right) {
                x = 1f;
            } else {
                x = mTouchType == 0 ? (event.getX() - mBackRect.left) / mBackRect.width() : mTouchType == 1 ?
                        (event.getX() - mBackRect.left) / mBackRect.width() : 0f;
            }
            if (mTouchType == 0) {
                // A move that would leave less than 0.1 between the handles is dropped, so the
                // handle stays put rather than snapping to the limit.
                if (endRange - x < 0.1) {
                    return true;
                }
                startRange = x;
            } else if (mTouchType == 1) {
                if (x - startRange < 0.1) {
                    return true;
                }
                endRange = x;
            }
            updateRangeRect();
        }
        // Returns true even off the handles so MOVE events keep arriving.
        return true;
    }


    public final float dipToPx(float dipValue) {
        Resources resources = getContext().getResources();
        DisplayMetrics metric = resources.getDisplayMetrics();
        float density = metric == null ? 1f : getContext().getResources().getDisplayMetrics().density;
        return dipValue * density + 0.5f;
    }

    public final long getMDuration() {
        return mDuration;
    }

    public final void setMDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Unlike setMDuration, this redraws and notifies the listener.
     */
    public final void setMaxDuration(long duration) {
        mDuration = duration;
        updateRangeRect();
    }

    public final OnRangeChangeListener getOnRangeChangeListener() {
        return onRangeChangeListener;
    }

    public final void setOnRangeChangeListener(OnRangeChangeListener onRangeChangeListener) {
        this.onRangeChangeListener = onRangeChangeListener;
    }

    /**
     * Only end is clamped. Nothing is redrawn or reported until the next updateRangeRect.
     */
    public final void setRange(float start, float end) {
        this.startRange = start;
        this.endRange = end;
        if (end > 1) {
            this.endRange = 1;
        }
    }

    private String getTimeText(float percent) {
        // The product is truncated to int. For example, 0.25 of 60000 gives 15000.
        String timeString = StringUtils.stringForTime((int) (percent * this.mDuration));
        return timeString;
    }

    private void drawIndexText(Canvas canvas) {
        // A negative duration hides all labels and ticks.
        if (this.mDuration < 0) {
            return;
        }
        float textMargin = 4.0F * dp;
        float startX = 20.0F * dp;
        float availableWidth = this.mBackRect.width() - startX;
        float startY = availableWidth / (2 * this.mSpilteCount);
        float textSize = 9.0F * dp;
        int index = 0;

        // With mSpilteCount 4 there are nine steps. Even indices draw five labels at 0, 0.25, 0.5,
        // 0.75 and 1 of mDuration, and odd ones draw ticks between them. startY is the step width,
        // (bar width - 20dp) / 8.
        for (int lastIndex = 2 * this.mSpilteCount; index <= lastIndex; ++index) {
            int textColor = 1358954495;
            float position;
            if (index % 2 == 0) {
                // index / 2 is integer division done first. For example, index 6 gives 3 * 0.25 =
                // 0.75.
                position = index / 2 * (1.0F / (float) this.mSpilteCount);
                this.mPaint.setColor(textColor);
                this.mPaint.setTextSize(textSize);
                String timeText = this.getTimeText(position);
                canvas.drawText(timeText, this.mBackRect.left + (float) index * startY, this.mBackRect.top - textSize - textMargin, this.mPaint);
            } else {
                // Ticks sit startX / 4 = 5dp right of their step and reuse the label color still
                // set on mPaint.
                position = this.mBackRect.left + (float) index * startY + startX / (float) this.mSpilteCount;
                float markY = this.mBackRect.top - textMargin - 1.4F * textSize;
                canvas.drawRect(position, markY - dp, position + 2.0F * dp, markY + dp, this.mPaint);
            }
        }

    }

    public final void reset() {
        this.startRange = 0.0F;
        this.endRange = 1.0F;
        this.updateRangeRect();
    }

    public View findCachedView(int id) {
        if (this.mViewCache == null) {
            this.mViewCache = new HashMap();
        }

        View view = (View) this.mViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.mViewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.mViewCache != null) {
            this.mViewCache.clear();
        }

    }

    public HashMap mViewCache;

}

// Stand-in for uCrop's OverlayView (the served uCrop 2.2.0 does not fit the fork: no TapeView or
// setFreestyleCropMode, and a three-argument onBitmapCropped): draws the crop frame over the image; in
// free-style mode a drag moves the nearest frame corner.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {

    private final RectF mCropRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFreestyleCropMode;
    private float mTargetAspectRatio;
    private OverlayViewChangeListener mListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
    }

    /** 0: the frame keeps its place; 1: a drag moves its nearest corner. */
    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        mListener = listener;
    }

    /** Centres the largest frame of the ratio (0: the whole view) and tells the listener. */
    public void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
        int w = getWidth(), h = getHeight();
        if (ratio <= 0 || w == 0 || h == 0) {
            mCropRect.set(0, 0, w, h);
        } else if (w / (float) h > ratio) {
            float fw = h * ratio;
            mCropRect.set((w - fw) / 2f, 0, (w + fw) / 2f, h);
        } else {
            float fh = w / ratio;
            mCropRect.set(0, (h - fh) / 2f, w, (h + fh) / 2f);
        }
        changed();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTargetAspectRatio(mTargetAspectRatio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFreestyleCropMode != 1 || mTargetAspectRatio > 0) {
            return false;
        }
        float x = Math.max(0, Math.min(getWidth(), event.getX())), y = Math.max(0, Math.min(getHeight(), event.getY()));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(x - mCropRect.left) < Math.abs(x - mCropRect.right)) mCropRect.left = x; else mCropRect.right = x;
            if (Math.abs(y - mCropRect.top) < Math.abs(y - mCropRect.bottom)) mCropRect.top = y; else mCropRect.bottom = y;
            mCropRect.sort();
            changed();
        }
        return true;
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.onCropRectUpdated(new RectF(mCropRect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mCropRect, mFramePaint);
    }
}

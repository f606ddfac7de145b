package com.kg.v1.index.dot.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yalantis.ucrop.view.OverlayView;

import crop.OverlayChangeListener;

/**
 * The crop frame over the video mark's video: uCrop's overlay, told through an OverlayChangeListener,
 * with the frame's width/height ratio written in its middle.
 */
public class DotOverlayView extends OverlayView {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();
    private float mRadioValue;

    public DotOverlayView(Context context) {
        this(context, null);
    }

    public DotOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public void setOverlayViewChangeListener(final OverlayChangeListener listener) {
        super.setOverlayViewChangeListener(cropRect -> {
            mFrame.set(cropRect);
            listener.onCropRectUpdated(cropRect);
        });
    }

    /** The frame's ratio to show, as the page rounded it (1.78 for 16:9). */
    public void setRadioValue(float radio) {
        mRadioValue = radio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadioValue > 0) {
            canvas.drawText(String.valueOf(mRadioValue), mFrame.centerX(), mFrame.centerY(), mTextPaint);
        }
    }
}

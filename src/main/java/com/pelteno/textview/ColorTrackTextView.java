package com.pelteno.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The ad cards' action text ("下载"/"打开"): while an apk downloads, the part of the text up to the
 * download's progress (a fraction, 0..1) is laid under a light band of the text's colour, the rest stays plain.
 */
public class ColorTrackTextView extends TextView {

    private float mCurrentProgress;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorTrackTextView(Context context) {
        this(context, null);
    }

    public ColorTrackTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTrackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentProgress(float currentProgress) {
        mCurrentProgress = Math.max(0f, Math.min(1f, currentProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurrentProgress > 0f) {
            mTrackPaint.setColor(getCurrentTextColor());
            mTrackPaint.setAlpha(0x40);
            canvas.drawRect(0, 0, getWidth() * mCurrentProgress, getHeight(), mTrackPaint);
        }
        super.onDraw(canvas);
    }
}

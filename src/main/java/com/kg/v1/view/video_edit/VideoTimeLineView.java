/*
 * Draws a ruler for mVideoDuration with one tick per whole second from zero, spaced 1000 divided
 * by the EditConst sensitivity apart from the left padding. Every fifth tick is taller and
 * labelled with minutes and seconds.
 */
package com.kg.v1.view.video_edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import videoedit.EditConst;

/**
 * 时间轴：按素材时长画刻度，每秒一格（宽度 = 1000ms / EditConst 灵敏度），每 5 秒标一个时间。
 */
public class VideoTimeLineView extends View {
    private long mVideoDuration;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setTextSize(20f);
    }

    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 1000f / EditConst.Companion.getSensitivity();
        int h = getHeight();
        // The bound is inclusive: 12000 ms and 12500 ms both give ticks 0 to 12, which is 13
        // ticks.
        for (int s = 0; s * 1000L <= mVideoDuration; s++) {
            float x = getPaddingLeft() + s * step;
            boolean major = s % 5 == 0;
            // Ticks rise from the bottom edge, to half the height for major ticks and a quarter
            // for minor ones.
            canvas.drawLine(x, h, x, major ? h / 2f : h * 3 / 4f, mPaint);
            if (major) {
                // For example, s = 65 gives the label 01:05.
                canvas.drawText(String.format("%02d:%02d", s / 60, s % 60), x + 2, h / 2f, mPaint);
            }
        }
    }
}

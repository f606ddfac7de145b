package com.yixia.mprecord.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.mprecord.record.manager.MpRecordMedia;

import java.util.List;

/**
 * The recorder's time bar: one segment per recorded part across the maximum time, the running part
 * growing at the end; a part marked for deletion is drawn in red until it is deleted or unmarked.
 */
public class MpRecordProgressView extends View {

    private final Paint partPaint = new Paint();
    private final Paint gapPaint = new Paint();
    private MpRecordMedia media;
    private int maxDuration = 1;
    private boolean markedDelete;
    private boolean stopped = true;

    public MpRecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapPaint.setColor(Color.BLACK);
    }

    void setMedia(MpRecordMedia media) {
        this.media = media;
        invalidate();
    }

    void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
    }

    /** The last part goes (it was marked before). */
    public void deleteLast() {
        markedDelete = false;
        invalidate();
    }

    /** The last part is marked: the next delete tap removes it. */
    public void markDelete() {
        markedDelete = true;
        invalidate();
    }

    /** Back to an empty bar. */
    public void reset() {
        markedDelete = false;
        stopped = true;
        invalidate();
    }

    /** Unmarks the last part; a part is being recorded. */
    public void setNormal() {
        markedDelete = false;
        stopped = false;
        invalidate();
    }

    /** Recording paused: the bar stays as it is. */
    public void setmIsStopped() {
        stopped = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (media == null) {
            return;
        }
        float x = 0;
        float gap = getResources().getDisplayMetrics().density;
        List<MpRecordMedia.MediaPart> parts = media.mediaList;
        for (int i = 0; i < parts.size(); i++) {
            float width = getWidth() * 1f * parts.get(i).duration / maxDuration;
            boolean last = i == parts.size() - 1;
            partPaint.setColor(last && markedDelete ? Color.RED : Color.YELLOW);
            canvas.drawRect(x, 0, x + width, getHeight(), partPaint);
            x += width;
            canvas.drawRect(x, 0, x + gap, getHeight(), gapPaint);
            x += gap;
        }
        if (!stopped) {
            postInvalidateDelayed(100);
        }
    }
}

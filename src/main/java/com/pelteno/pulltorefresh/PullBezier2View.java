package com.pelteno.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.kuaigeng.commonview.R;

/**
 * The coloured shape behind a pull-down header: a band as tall as the refresh row, whose lower
 * edge sags in a curve towards the finger as the header is pulled further. The headers set its
 * height to the pulled height and its assist point to the finger's x.
 */
public class PullBezier2View extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /** Below this height the whole view is one flat colour. */
    public int miniFullColorHeight;
    /** x of the finger: the lowest point of the curve. -1 means the middle. */
    public int assistPointX = -1;

    public PullBezier2View(Context context) {
        this(context, null);
    }

    public PullBezier2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullBezier2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.theme_page_bg_FAFAFA_dmodel));
    }

    public void setMiniFullColorHeight(int height) {
        miniFullColorHeight = Math.max(0, height);
        invalidate();
    }

    public void setAssistPoint(int x) {
        if (assistPointX != x) {
            assistPointX = x;
            invalidate();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Public so that the headers can tell it it shows again after a pull starts. */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        path.reset();
        if (h <= miniFullColorHeight) {
            canvas.drawRect(0, 0, w, h, paint);
            return;
        }
        // A quadratic curve from (0, band) to (w, band) whose control point lies at 2h - band
        // reaches exactly h half way along, under the finger.
        float band = miniFullColorHeight;
        float cx = assistPointX < 0 || assistPointX > w ? w / 2f : assistPointX;
        path.moveTo(0, 0);
        path.lineTo(0, band);
        path.quadTo(cx, 2f * h - band, w, band);
        path.lineTo(w, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}

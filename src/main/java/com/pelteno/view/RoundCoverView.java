package com.pelteno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A cover laid over a picture or the player: it paints the area outside a rounded rectangle (6dp
 * corners) in one colour, the page's background, so that what lies below shows with round corners.
 */
public class RoundCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path corners = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundCoverView(Context context) {
        this(context, null);
    }

    public RoundCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        corners.reset();
        corners.setFillType(Path.FillType.EVEN_ODD);
        corners.addRect(bounds, Path.Direction.CW);
        corners.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.drawPath(corners, paint);
    }
}

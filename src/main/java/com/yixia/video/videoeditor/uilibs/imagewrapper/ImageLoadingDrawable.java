package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The loading progress of a picture: a thin bar along the bottom that grows with the drawable's level
 * (Fresco sets 0 to 10000 as the picture comes in), hidden once it is complete.
 */
public class ImageLoadingDrawable extends Drawable {

    private static final int MAX_LEVEL = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageLoadingDrawable() {
        paint.setColor(0xFFFF8200);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        if (level <= 0 || level >= MAX_LEVEL) {
            return;
        }
        Rect bounds = getBounds();
        float right = bounds.left + bounds.width() * (level / (float) MAX_LEVEL);
        float height = Math.max(2f, bounds.height() / 100f);
        canvas.drawRect(bounds.left, bounds.bottom - height, right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a bitmap stretched to fill the bounds. With radius 0 it draws plainly; otherwise a clamped
 * BitmapShader fills a rounded rectangle. The shader is built from the bitmap on the first draw
 * that needs it and cleared when the bounds or the radius change.
 */
package rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import android.support.annotation.FloatRange;

/**
 * Paints the provided bitmap scaled to its bounds, as a rectangle or a rounded rectangle.
 */
public class RoundedBitmapDrawer implements BitmapDrawer {

    final public RectF bounds = new RectF();
    public Shader shader;
    public float radius;

    /**
     * If you are specifying radius for drawing rounded rectangle.
     *
     * @param radius of corner. If value is 0, rectangle will be drawn.
     */
    public RoundedBitmapDrawer(@FloatRange(from = 0) float radius) {
        setRadius(radius);
    }

    @Override
    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
        shader = null;
    }

    public void setRadius(@FloatRange(from = 0) float radius) {
        // Negative radii are clamped, so setRadius(-5) stores 0 and a plain rectangle is drawn. An
        // unchanged value keeps the cached shader.
        final float radiusValue = Math.max(0, radius);
        if (radiusValue != this.radius) {
            this.radius = radiusValue;
            shader = null;
        }
    }

    @FloatRange(from = 0)
    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Bitmap bitmap) {
        if (radius == 0) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
            return;
        }

        if (shader == null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            final Matrix matrix = new Matrix();
            // Scaling is applied before the translation: a 100x50 bitmap in bounds at (10,20)
            // sized 200x100 is scaled by 2 on both axes, then shifted to the bounds' corner.
            matrix.setTranslate(bounds.left, bounds.top);
            matrix.preScale(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

}

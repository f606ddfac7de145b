/*
 * Draws a drawable resource scaled into the square around a point. prepare decodes the bitmap once
 * and allocates the Rect that each draw reuses.
 */
package shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapShape extends Shape {

    public final int resId;

    public BitmapShape(int resId) {
        super();
        this.resId = resId;
    }

    public Bitmap bitmap;

    public Rect bounds;

    @Override
    public void prepare(Context context, Paint mPaint) {
        bounds = new Rect();
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float radius, int color, int alpha, Paint paint) {
        // Opacity comes from the top byte of color. For example, 0x80FF0000 gives 128.
        paint.setAlpha((color >> 24) & 0xFF);
        int intRadius = (int) radius;
        bounds.set((int) x - intRadius, (int) y - intRadius, (int) x + intRadius, (int) y + intRadius);
        // The null source rectangle draws the whole bitmap, stretched to bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}

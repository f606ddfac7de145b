/*
 * Draws a square centred on the point, reusing one Rect that prepare allocates.
 */
package shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RectShape extends Shape {

    public Rect rect;

    @Override
    public void prepare(Context context, Paint paint) {
        this.rect = new Rect();
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float radius, int color, int alpha, Paint paint) {
        // Each edge is truncated toward zero. For example, x 10.7 with radius 3 gives left 7 and
        // right 13.
        rect.left = (int) (x - radius);
        rect.right = (int) (x + radius);
        rect.top = (int) (y - radius);
        rect.bottom = (int) (y + radius);

        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }
}

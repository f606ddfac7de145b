/*
 * Draws a circle of the given radius in the given color, and prepare has nothing to allocate.
 */
package shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleShape extends Shape {

    @Override
    public void draw(Canvas canvas, float x, float y, float radius, int color, int alpha, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public void prepare(Context context, Paint mPaint) {

    }

}

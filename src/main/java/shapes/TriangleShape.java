/*
 * Draws a triangle with its apex radius above the point and its base radius below, reusing one
 * Path.
 */
package shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class TriangleShape extends Shape {

    public Path path;

    @Override
    public void prepare(Context context, Paint paint) {
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float radius, int color, int alpha, Paint paint) {
        int intY = (int) y;
        int intRadius = (int) radius;
        int intX = (int) x;
        // Base corners use truncated values. For example, x 5.6, y 4.2 and radius 2.9 give an apex
        // at (5.6, 2) and corners at (3, 6) and (7, 6).
        path.moveTo(x, intY - intRadius);
        path.lineTo(intX - intRadius, intY + intRadius);
        path.lineTo(intX + intRadius, intY + intRadius);
        path.close();

        paint.setColor(color);
        canvas.drawPath(path, paint);
        path.reset();
    }
}

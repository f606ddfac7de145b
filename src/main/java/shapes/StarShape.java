/*
 * Draws a five-point star as one self-crossing path, placed relative to the corner at x minus
 * radius and y minus radius.
 */
package shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class StarShape extends Shape {

    public Path path;


    @Override
    public void prepare(Context context, Paint paint) {
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float radius, int color, int alpha, Paint paint) {
        float startX = x - radius;
        float startY = y - radius;

        // The factors are fractions of radius. For example, at x = y = 10 and radius 10, the apex
        // is at (10, 5) and the points are at (5, 8.4), (15, 8.4), (6.8, 14.5) and (13.2, 14.5).
        path.moveTo(startX + radius * 0.5f, startY + radius * 0.84f);
        path.lineTo(startX + radius * 1.5f, startY + radius * 0.84f);
        path.lineTo(startX + radius * .68f, startY + radius * 1.45f);
        path.lineTo(startX + radius * 1.0f, startY + radius * .5f);
        path.lineTo(startX + radius * 1.32f, startY + radius * 1.45f);
        path.lineTo(startX + radius * .5f, startY + radius * .84f);
        path.close();

        paint.setColor(color);

        canvas.drawPath(path, paint);
        // Resetting keeps the next draw from appending to this outline.
        path.reset();
    }
}

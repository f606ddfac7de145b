/*
 * Base for shapes drawn centred at x, y within a square whose half-side is radius. width and
 * height are plain stored values.
 */
package shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

abstract public class Shape {


    abstract public void draw(Canvas canvas, float x, float y, float radius, int color, int alpha, Paint mPaint);

    /**
     * Subclasses allocate their reusable objects here, so it runs before draw.
     */
    abstract public void prepare(Context context, Paint mPaint);

    public int width;
    public int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

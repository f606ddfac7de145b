package rounded;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a bitmap into the given bounds.
 */
public interface BitmapDrawer {

    /**
     * Define view bounds which should be occupied by image.
     */
    void setBounds(Rect bounds);

    /**
     * Bitmap drawing method.
     * Should be invoked in custom drawable or view.
     */
    void draw(Canvas canvas, Paint paint, Bitmap bitmap);

}

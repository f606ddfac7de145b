/*
 * Image transformation that first applies the superclass transform to the requested output size,
 * then redraws the resulting bitmap with all four corners rounded by a fixed radius. The rounded
 * copy is drawn into an ARGB_8888 bitmap taken from the pool, or newly allocated when the pool
 * returns null. A shader paints the source pixels inside a rounded rectangle the size of the whole
 * bitmap.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

import bitmappool.BitmapStore;

import checks.ArgumentChecks;

import imaging.CroppingTransformation;

public class RoundedCornersTransformation extends CroppingTransformation {

    public final int radius;

    public RoundedCornersTransformation(int roundingRadius) {
        // A zero or negative radius is rejected at construction.
        ArgumentChecks.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        radius = roundingRadius;
    }


    @Override
    public Bitmap transform(BitmapStore pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap centerCropBitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, centerCropBitmap);
    }

    private Bitmap roundBitmap(BitmapStore pool, Bitmap toTransform) {
        // A null input from the superclass transform passes through as null.
        if (toTransform == null) {
            return null;
        }
        Bitmap result = pool.create(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader maps source pixels one-to-one onto the result, because both bitmaps have the
        // same size.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);


        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void writeCacheKey(MessageDigest messageDigest) {
    }
}

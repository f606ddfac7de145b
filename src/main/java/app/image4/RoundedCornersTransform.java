/*
 * Glide bitmap transformation that first runs the superclass transformation and then rounds the
 * corners of its output. The result is drawn through a BitmapShader onto an ARGB_8888 bitmap of
 * the same size, as one rounded rectangle with the fixed radius.
 */
package app.image4;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import x1.n_2;

public class RoundedCornersTransform extends n_2 {

  public final int radius;

  public RoundedCornersTransform(int radius) {
    super();
    // A radius of zero or less throws IllegalArgumentException, so an instance always has a
    // positive radius.
    Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
    this.radius = radius;
  }

  @Override public Bitmap a(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    Bitmap transform = super.a(pool, toTransform, outWidth, outHeight);
    return roundCorners(pool, transform);
  }

  private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
    // A null result from the superclass is passed through unchanged.
    if (bitmap == null) return null;
    // Takes a reusable bitmap of the same size from the pool and falls back to a new one when the
    // pool yields none.
    Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // The rectangle covers the whole bitmap, so only the four corner arcs are cut away. The same
    // radius is used on both axes.
    RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
    canvas.drawRoundRect(rectF, radius, radius, paint);
    return result;
  }

  @Override public void a(MessageDigest messageDigest) {
  }

}

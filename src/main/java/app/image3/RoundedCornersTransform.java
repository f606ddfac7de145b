/*
 * Bitmap transform that redraws a bitmap at its own size with rounded corners, using a radius
 * given in dp at construction. The output bitmap comes from the pool when the pool returns one;
 * otherwise a new bitmap is made.
 */
package app.image3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import annotation.NonNull;

import bitmappool.BitmapStore;

import java.security.MessageDigest;

import transform.BitmapTransform;

public class RoundedCornersTransform extends BitmapTransform {
 
	public float radius = 0f;
 
	public RoundedCornersTransform(Context context, int radiuDp) {
 
		// Converts dp to pixels with the system display density: 8 dp at density 3.0 gives a 24 px
		// radius.
		radius = radiuDp * Resources.getSystem().getDisplayMetrics().density;

	}
 
	@Override
	public Bitmap transform(BitmapStore pool, Bitmap toTransform,
				   int outWidth, int outHeight) {
		// outWidth and outHeight are not used; the result keeps the source size.
		return roundBitmap(pool, toTransform);
	}
 
	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
 
	}
 
	private Bitmap roundBitmap(BitmapStore pool, Bitmap bitmap) {
 
		if (bitmap == null) {
			return null;
		}

		// ARGB_8888 keeps an alpha channel for the area outside the rounded corners.
		Bitmap result = pool.create(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		if (result == null) {
			result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
 
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The shader maps source pixels one to one onto a rect of the source's exact size, so
		// drawing the rounded rect copies the image with its corners cut.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
 
		return result;
	}
}

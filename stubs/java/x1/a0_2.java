// Stand-in for Glide's RoundedCorners transformation under its obfuscated name x1.a0_2 (new a0_2(radius)),
// as the comment pictures use it; it hands on to the served Glide 4.9.0.
package x1;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Rounds the bitmap's corners by radius pixels. */
public class a0_2 extends BitmapTransformation {

    private static final byte[] ID_BYTES = "x1.a0_2.RoundedCorners".getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public a0_2(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof a0_2 && ((a0_2) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ("x1.a0_2" + radius).hashCode();
    }
}

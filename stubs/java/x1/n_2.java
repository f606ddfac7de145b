// Stand-in for Glide's CenterCrop transformation under its obfuscated name x1.n_2
// (a(pool, bitmap, w, h) = transform, a(digest) = updateDiskCacheKey), as the code extends and
// uses it; it hands on to the served Glide 4.9.0.
package x1;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class n_2 extends BitmapTransformation {

    private static final byte[] ID_BYTES = "x1.n_2.CenterCrop".getBytes(Charset.forName("UTF-8"));

    /** Scales the bitmap to cover outWidth x outHeight and crops the middle. */
    public Bitmap a(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    public void a(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return a(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        a(messageDigest);
        // a subclass's own key (its class) keeps its cache entries apart from a plain centre crop
        messageDigest.update(getClass().getName().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}

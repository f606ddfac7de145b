// Stand-in for Glide's CenterCrop under the name imaging.CroppingTransformation, as
// transform/RoundedCornersTransformation extends it (transform = centre crop to the asked size,
// writeCacheKey = the subclass's part of the disk cache key); it hands on to the served Glide 4.9.0.
package imaging;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import bitmappool.BitmapStore;
import transform.BitmapTransform;

public abstract class CroppingTransformation extends BitmapTransform {

    private static final byte[] ID_BYTES = "imaging.CroppingTransformation".getBytes(Charset.forName("UTF-8"));

    /** Scales the bitmap to cover outWidth x outHeight and crops the middle. */
    @Override
    public Bitmap transform(BitmapStore pool, Bitmap toTransform, int outWidth, int outHeight) {
        BitmapPool glidePool = pool instanceof GlidePoolStore ? ((GlidePoolStore) pool).pool : new BitmapPoolAdapter();
        return TransformationUtils.centerCrop(glidePool, toTransform, outWidth, outHeight);
    }

    /** The subclass's part of the disk cache key: what sets its output apart from a plain crop. */
    public abstract void writeCacheKey(MessageDigest messageDigest);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(getClass().getName().getBytes(Charset.forName("UTF-8")));
        writeCacheKey(messageDigest);
    }
}

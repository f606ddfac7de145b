// Stand-in for Glide's BitmapTransformation under the name transform.BitmapTransform, as
// app/image3/RoundedCornersTransform extends it: a subclass transforms with the tree's own
// bitmappool.BitmapStore; it hands on to the served Glide 4.9.0, whose pool backs that store.
package transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import bitmappool.BitmapStore;

public abstract class BitmapTransform extends BitmapTransformation {

    public abstract Bitmap transform(BitmapStore pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(new GlidePoolStore(pool), toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    /** Glide's bitmap pool seen as a BitmapStore. */
    public static final class GlidePoolStore implements BitmapStore {

        public final BitmapPool pool;

        public GlidePoolStore(BitmapPool pool) {
            this.pool = pool;
        }

        @Override
        public void setSizeMultiplier(float multiplier) {
            pool.setSizeMultiplier(multiplier);
        }

        @Override
        public Bitmap create(int width, int height, Bitmap.Config config) {
            return pool.get(width, height, config);
        }

        @Override
        public Bitmap createOrNull(int width, int height, Bitmap.Config config) {
            return pool.getDirty(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            pool.put(bitmap);
        }

        @Override
        public long getCurrentSize() {
            // Glide 4.9's pool keeps its current size to itself.
            throw new UnsupportedOperationException("Glide's bitmap pool does not report its current size");
        }

        @Override
        public void clear() {
            pool.clearMemory();
        }

        @Override
        public void trimMemory(int level) {
            pool.trimMemory(level);
        }
    }
}

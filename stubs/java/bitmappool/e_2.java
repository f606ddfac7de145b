// Stand-in for Glide's BitmapPool under its obfuscated name bitmappool.e_2 (a = get / put), as
// app/image4/RoundedCornersTransform and iv/PhotoLoader call it; it hands on to the served Glide 4.9.0 pool.
package bitmappool;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class e_2 {

    public final BitmapPool pool;

    public e_2(BitmapPool pool) {
        this.pool = pool;
    }

    /** A bitmap of this size and config from the pool (a new one when the pool has none). */
    public Bitmap a(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }

    /** Gives bitmap back to the pool for reuse (the pool recycles it when full). */
    public void a(Bitmap bitmap) {
        pool.put(bitmap);
    }
}

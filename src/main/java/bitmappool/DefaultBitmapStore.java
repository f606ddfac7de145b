/*
 * Store that keeps no bitmaps. create and createOrNull both allocate a fresh bitmap, and release
 * recycles the given bitmap at once. The size, clear, multiplier and trim methods do nothing, so
 * getCurrentSize always returns 0.
 */
package bitmappool;

import android.graphics.Bitmap;

import annotation.NonNull;

/**
 * 不存任何位图，由系统管理内存
 *
 */
public class DefaultBitmapStore implements BitmapStore {
    @NonNull
    @Override
    public
    Bitmap create(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @NonNull
    @Override
    public Bitmap createOrNull(int width, int height, Bitmap.Config config) {
        return create(width, height, config);
    }

    @Override
    public void setSizeMultiplier(float multiplier) {

    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public long getCurrentSize() {
        return 0;
    }

    @Override
    public void clear() {
    }

    @Override
    public void trimMemory(int level) {

    }
}

package bitmappool;

import android.graphics.Bitmap;

/**
 * How a bitmap store groups the bitmaps it keeps: what it stores a bitmap under, which one a
 * request of a size and config gets back, and which one goes first when the store is full.
 */
public interface PoolStrategy {

    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap removeLast();

    String getKey(Bitmap bitmap);

    String getKey(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);
}

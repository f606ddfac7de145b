/*
 * An identity bitmap transformation: transform returns its input bitmap, and all instances share
 * one cache key and one hash.
 */
package image.codec;

import android.graphics.Bitmap;

import annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import bitmappool.BitmapStore;

import transform.BitmapTransform;

/**
 * @see BitmapTransformation
 */
public class NoTransformation extends BitmapTransform {
  public static final String ID = "com.bumptech.glide.load.resource.bitmap.NoTransform";
  public static final byte[] ID_BYTES =
      ID.getBytes(Key.CHARSET);

  public NoTransformation() {
  }

  @Override
  public void updateDiskCacheKey(
      @NonNull MessageDigest messageDigest) {
    // Changing ID changes these bytes, and with them the disk cache key of every image loaded with
    // this transformation.
    messageDigest.update(ID_BYTES);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof NoTransformation;
  }


  @Override
  public Bitmap transform(
      @NonNull BitmapStore pool,
      @NonNull Bitmap toTransform,
      int outWidth,
      int outHeight) {
    return toTransform;
  }

  @Override
  public int hashCode() {
    // A fixed value keeps hashCode consistent with equals, which treats all instances as equal.
    return -436353214;
  }
}

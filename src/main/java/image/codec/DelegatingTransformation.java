/*
 * Adapts a Bitmap transformation to the GifDrawable type. The cache key, equality and hash all
 * come from the wrapped transformation, while transform hands the GifDrawable resource back
 * unchanged.
 */
package image.codec;

import android.content.Context;
import android.graphics.Bitmap;

import annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;

public class DelegatingTransformation implements Transformation<GifDrawable> {

   public final Transformation<Bitmap> wrapped;
   public DelegatingTransformation(Transformation<Bitmap> wrapped) {
     // checkNotNull throws during construction, so wrapped is never null in the methods below.
     this.wrapped = Preconditions.checkNotNull(wrapped);
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
     wrapped.updateDiskCacheKey(messageDigest);
   }

   @Override
   public boolean equals(Object o) {
     // Two instances are equal exactly when their wrapped transformations are, which matches
     // hashCode below.
     if (o instanceof DelegatingTransformation) {
       DelegatingTransformation other = (DelegatingTransformation) o;
       return wrapped.equals(other.wrapped);
     }
     return false;
   }

   @Override
   public int hashCode() {
     return wrapped.hashCode();
   }

   @NonNull
   @Override
   public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
     return resource;
   }
   
}

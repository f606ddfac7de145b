// Stand-in for Glide's RequestOptions under its obfuscated name g2.h_2, as the code calls it; it hands on to
// the served Glide 4.9.0 (through imageload.ImageLoadOptions, a RequestOptions).
package g2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import imageload.ImageLoadOptions;

/**
 * Glide's RequestOptions under the short names the code calls (an ImageLoadOptions, so it goes
 * wherever load options go): a = format/set, b = error/skipMemoryCache/transform,
 * d = override, e = placeholder, f and i = dontAnimate; a(p1.h_2.x) = diskCacheStrategy;
 * s = getPlaceholderDrawable.
 */
public class h_2 extends ImageLoadOptions {

    public h_2 a(DecodeFormat format) {
        format(format);
        return this;
    }

    /** override(size): the friends play card's cover size */
    public h_2 a(int size) {
        override(size);
        return this;
    }

    /** override(width, height) */
    public h_2 a(int width, int height) {
        override(width, height);
        return this;
    }

    public h_2 a(DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);
        return this;
    }

    public <T> h_2 a(Option<T> option, T value) {
        set(option, value);
        return this;
    }

    public h_2 b(int errorResId) {
        error(errorResId);
        return this;
    }

    public h_2 b(boolean skipMemoryCache) {
        skipMemoryCache(skipMemoryCache);
        return this;
    }

    public h_2 b(Transformation<Bitmap> transformation) {
        transform(transformation);
        return this;
    }

    public h_2 d(int size) {
        override(size);
        return this;
    }

    public h_2 f() {
        dontAnimate();
        return this;
    }

    /** dontAnimate, as the table-screen float view's options name it */
    public h_2 i() {
        dontAnimate();
        return this;
    }

    public h_2 e(int placeholderResId) {
        placeholder(placeholderResId);
        return this;
    }

    /** The placeholder drawable set on these options (null when a resource id was set instead). */
    public Drawable s() {
        return getPlaceholderDrawable();
    }
}

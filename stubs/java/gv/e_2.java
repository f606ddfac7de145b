// Stand-in for the image library's generated request (Glide's GlideRequest) under its obfuscated name gv.e_2,
// as the feed's GIF autoplay calls it; it wraps the served Glide 4.9.0 RequestBuilder, and hands the app's
// listener each decoded GIF as a k0.a_2.
package gv;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import h2.g_2;

public class e_2<T> {

    public RequestBuilder<T> builder;

    public e_2(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** Shows this drawable until the image is there. */
    public e_2<T> d(Drawable placeholder) {
        builder = builder.placeholder(placeholder);
        return this;
    }

    /** Shows this drawable resource until the image is there. */
    public e_2<T> e(int placeholderRes) {
        builder = builder.placeholder(placeholderRes);
        return this;
    }

    /** Applies the request options. */
    public e_2<T> a(RequestOptions options) {
        builder = builder.apply(options);
        return this;
    }

    /** The listener told of the result; a GIF reaches it as a k0.a_2. */
    @SuppressWarnings("unchecked")
    public e_2<T> b(final RequestListener<T> listener) {
        builder = builder.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                return listener.onLoadFailed(e, model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
                                           boolean isFirstResource) {
                T shown = resource instanceof GifDrawable ? (T) new k0.a_2((GifDrawable) resource) : resource;
                return listener.onResourceReady(shown, model, target, dataSource, isFirstResource);
            }
        });
        return this;
    }

    /** Loads into the view (through an h2.g_2 target, which the listeners can put a drawable on). */
    @SuppressWarnings("unchecked")
    public void a(ImageView view) {
        builder.into((Target<T>) (Target<?>) new g_2(view));
    }

    /** Loads into the given target and returns it. */
    public <X extends Target<T>> X b(X target) {
        return builder.into(target);
    }

    /** The size to load at (override). */
    public e_2<T> a(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    /** How the disk cache keeps it (diskCacheStrategy). */
    public e_2<T> a(DiskCacheStrategy strategy) {
        builder = builder.diskCacheStrategy(strategy);
        return this;
    }

    /** The transformations, applied in order (transform). */
    @SuppressWarnings("unchecked")
    public e_2<T> b(Transformation[] transformations) {
        builder = builder.transform((Transformation<android.graphics.Bitmap>[]) transformations);
        return this;
    }
}

// Stand-in for Glide's RequestBuilder under the obfuscated name gv.e_2, as the image loads call it:
// a(options) = apply, b(listener) = listener, d(drawable) / e(resId) = placeholder, a(view) / b(target) = into.
// It hands on to the served Glide 4.9.0.
package gv;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class e_2<R> {

    private RequestBuilder<R> builder;

    e_2(RequestBuilder<R> builder) {
        this.builder = builder;
    }

    public e_2<R> a(RequestOptions options) {
        builder = builder.apply(options);
        return this;
    }

    public e_2<R> b(RequestListener<R> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public e_2<R> d(Drawable placeholder) {
        builder = builder.apply(RequestOptions.placeholderOf(placeholder));
        return this;
    }

    public e_2<R> e(int placeholderResId) {
        builder = builder.apply(RequestOptions.placeholderOf(placeholderResId));
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }

    public <T extends Target<R>> T b(T target) {
        return builder.into(target);
    }
}

// Stand-in for Glide's SimpleTarget (served Glide 4.9.0) under its shortened name h2.n_2, as
// app/share/WeixinShareController loads share images into it: a(resource, transition) =
// onResourceReady, d(errorDrawable) = onLoadFailed. It hands on to the served SimpleTarget.
package h2;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import i2.f_2;

/** A target that takes the loaded resource at its original size. */
public abstract class n_2<R> extends SimpleTarget<R> {

    public n_2() {
        super();
    }

    public n_2(int width, int height) {
        super(width, height);
    }

    /** The resource has loaded. */
    public abstract void a(@NonNull R resource, @Nullable f_2<? super R> transition);

    /** The load failed; errorDrawable is the error placeholder, if any. Does nothing unless overridden. */
    public void d(@Nullable Drawable errorDrawable) {
    }

    @Override
    public final void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
        a(resource, f_2.of(transition));
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        d(errorDrawable);
    }
}

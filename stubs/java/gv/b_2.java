// Stand-in for the app's generated Glide entry (GlideApp) under its obfuscated name gv.b_2, as the comment
// pictures load: c(context).a(url).e(placeholder).a(w, h).a(strategy).b(transformations).b(listener).a(view)
// = Glide.with(context).load(url).placeholder(..).override(w, h).diskCacheStrategy(..).transform(..)
// .listener(..).into(view). It hands on to the served Glide 4.9.0.
package gv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import g2.g_2;

public final class b_2 {

    private b_2() {
    }

    /** Loads tied to context's lifecycle (Glide.with). */
    public static Requests c(Context context) {
        return new Requests(Glide.with(context));
    }

    /** A request manager under the short names. */
    public static final class Requests {

        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        /** A picture from url (load). */
        public Request a(String url) {
            return new Request(manager.load(url));
        }
    }

    /** A picture load (RequestBuilder of Drawable) under the short names. */
    public static final class Request {

        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        /** The picture shown while loading (placeholder). */
        public Request e(int placeholderResId) {
            builder = builder.placeholder(placeholderResId);
            return this;
        }

        /** The size to load at (override). */
        public Request a(int width, int height) {
            builder = builder.override(width, height);
            return this;
        }

        /** How the disk cache keeps it (diskCacheStrategy). */
        public Request a(DiskCacheStrategy strategy) {
            builder = builder.diskCacheStrategy(strategy);
            return this;
        }

        /** The transformations, applied in order (transform). */
        @SuppressWarnings("unchecked")
        public Request b(Transformation[] transformations) {
            builder = builder.transform((Transformation<Bitmap>[]) transformations);
            return this;
        }

        /** Told of the load's outcome (listener). */
        public Request b(g_2<Drawable> listener) {
            builder = builder.listener(listener);
            return this;
        }

        /** Loads into the view (into). */
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}

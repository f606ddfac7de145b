// Stand-in for Glide (com.bumptech.glide.Glide, served Glide 4.9.0) under its shortened name c1.f_2, as
// iv/PhotoLoader calls it: b(context).d() = Glide.get(context).getBitmapPool(), and
// f(context).a(url).a(options).c(w, h) = Glide.with(context).download(url).apply(options).submit(w, h);
// as UserChannelNavHolder calls it: a(activity).a().a(url).a(options).a(view) =
// Glide.with(activity).asDrawable().load(url).apply(options).into(view).
// It hands on to the served Glide.
package c1;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import bitmappool.e_2;

/** The app's Glide instance: its bitmap pool, and file downloads into its disk cache. */
public final class f_2 {

    private final Glide glide;

    private f_2(Glide glide) {
        this.glide = glide;
    }

    /** Glide for the application of context. */
    public static f_2 b(Context context) {
        return new f_2(Glide.get(context));
    }

    /** Glide's shared bitmap pool. */
    public e_2 d() {
        return new e_2(glide.getBitmapPool());
    }

    /** Requests tied to context's lifecycle (Glide.with). */
    public static Requests f(Context context) {
        return new Requests(Glide.with(context));
    }

    /** Requests tied to the activity's lifecycle (Glide.with). */
    public static Requests a(Activity activity) {
        return new Requests(Glide.with(activity));
    }

    /** A request manager (RequestManager) under the short names. */
    public static final class Requests {

        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        /** A picture load (asDrawable). */
        public DrawableRequest a() {
            return new DrawableRequest(manager.asDrawable());
        }

        /** Downloads url into the disk cache and gives the cached file (download). */
        public FileRequest a(String url) {
            return new FileRequest(manager.download(url));
        }
    }

    /** A download request (RequestBuilder of File) under the short names. */
    public static final class FileRequest {

        private RequestBuilder<File> builder;

        FileRequest(RequestBuilder<File> builder) {
            this.builder = builder;
        }

        /** Applies options (apply). */
        public FileRequest a(RequestOptions options) {
            builder = builder.apply(options);
            return this;
        }

        /** Starts the download off the main thread; the future gives the file (submit). */
        public FutureTarget<File> c(int width, int height) {
            return builder.submit(width, height);
        }
    }

    /** A picture load (RequestBuilder of Drawable) under the short names. */
    public static final class DrawableRequest {

        private RequestBuilder<Drawable> builder;

        DrawableRequest(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        /** The picture's url (load). */
        public DrawableRequest a(String url) {
            builder = builder.load(url);
            return this;
        }

        /** Applies options (apply). */
        public DrawableRequest a(RequestOptions options) {
            builder = builder.apply(options);
            return this;
        }

        /** Loads into the view (into). */
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}

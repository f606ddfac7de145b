package imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide's request manager for a context, activity, fragment or view. */
public class ImageLoaderFactory {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /** A loader for the app context: requests built on it run in Glide. */
    public static Loader getLoader(Context context) {
        return new Loader(context.getApplicationContext());
    }

    public static class Loader {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        public Request request() {
            return new Request(context);
        }
    }

    /** One image request: what to load, whether it may be kept on disk and how, then preload it. */
    public static class Request {
        private final Context context;
        private String url;
        private boolean diskCache = true;
        private DiskCacheStrategy strategy = DiskCacheStrategy.AUTOMATIC;

        Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public Request setDiskCache(boolean diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Request options(DiskCacheStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** Fetches the image into the cache without showing it. */
        public void preload() {
            RequestOptions options = new RequestOptions().diskCacheStrategy(diskCache ? strategy : DiskCacheStrategy.NONE);
            Glide.with(context).load(url).apply(options).preload();
        }
    }
}

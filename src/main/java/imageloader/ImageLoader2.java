package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import imageload.ImageLoadOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The app's image loader over Glide. The first argument of a load says whose lifecycle the load
 * follows: a support Fragment, an Activity, a View or any Context. A load for a finishing or
 * destroyed Activity (or a detached Fragment) is dropped.
 */
public class ImageLoader2 extends ImageLoader {

    private static volatile ImageLoader2 instance;

    /** Loads started by preCache, so that cancelPreCache can stop them. */
    private final List<Target<?>> preCacheTargets = new ArrayList<>();

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    public static ImageLoader2 getDefault() {
        return getInstance();
    }

    public static ImageLoader2 get() {
        return getInstance();
    }

    // ---- request managers ----

    /** Glide's request manager for owner, or null when owner can no longer take loads. */
    public static RequestManager manager(Object owner) {
        if (owner instanceof Fragment) {
            Fragment fragment = (Fragment) owner;
            if (fragment.getActivity() == null || !isContextValid(fragment.getActivity())) {
                return null;
            }
            return Glide.with(fragment);
        }
        if (owner instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) owner;
            if (fragment.getActivity() == null || !isContextValid(fragment.getActivity())) {
                return null;
            }
            return Glide.with(fragment.getActivity());
        }
        if (owner instanceof View) {
            View view = (View) owner;
            if (!isContextValid(view.getContext())) {
                return null;
            }
            return Glide.with(view);
        }
        if (owner instanceof Context) {
            Context context = (Context) owner;
            if (!isContextValid(context)) {
                return null;
            }
            if (context instanceof FragmentActivity) {
                return Glide.with((FragmentActivity) context);
            }
            if (context instanceof Activity) {
                return Glide.with((Activity) context);
            }
            return Glide.with(context);
        }
        return null;
    }

    // ---- loads into an ImageView ----

    /** Loads url into view, showing placeholderResId (0: none) while loading and on failure. */
    public void load(Object owner, ImageView view, String url, int placeholderResId) {
        RequestOptions options = new RequestOptions();
        if (placeholderResId != 0) {
            options = options.placeholder(placeholderResId).error(placeholderResId);
        }
        load(owner, view, url, options);
    }

    /** Loads url into view with the given options (null: Glide's defaults). */
    public void load(Object owner, ImageView view, String url, RequestOptions options) {
        loadWithListener(owner, view, url, options, null);
    }

    /** Like load, and listener hears of the result. */
    public void loadWithListener(Object owner, ImageView view, String url, RequestOptions options,
                                 RequestListener<Drawable> listener) {
        if (view == null) {
            return;
        }
        RequestManager manager = manager(owner);
        if (manager == null) {
            return;
        }
        RequestBuilder<Drawable> builder = manager.load(TextUtils.isEmpty(url) ? null : url);
        if (options != null) {
            builder = builder.apply(options);
        }
        if (listener != null) {
            builder = builder.listener(listener);
        }
        builder.into(view);
    }

    public void loadImage(Object owner, ImageView view, String url, int placeholderResId) {
        load(owner, view, url, placeholderResId);
    }

    public void loadImage(Object owner, ImageView view, String url, RequestOptions options) {
        load(owner, view, url, options);
    }

    public void display(Object owner, ImageView view, String url, int placeholderResId) {
        load(owner, view, url, placeholderResId);
    }

    public void display(Object owner, ImageView view, String url, RequestOptions options) {
        load(owner, view, url, options);
    }

    public void displayImage(Object owner, ImageView view, String url, int placeholderResId) {
        load(owner, view, url, placeholderResId);
    }

    public void displayImage(Object owner, ImageView view, String url, RequestOptions options) {
        load(owner, view, url, options);
    }

    public void loadImageWithPlaceholder(Object owner, ImageView view, String url, int placeholderResId) {
        load(owner, view, url, placeholderResId);
    }

    public void loadImageWithOptions(Object owner, ImageView view, String url, int placeholderResId) {
        load(owner, view, url, placeholderResId);
    }

    public void loadImageWithOptions(Object owner, ImageView view, String url, RequestOptions options) {
        load(owner, view, url, options);
    }

    /** Stops a load into view and frees what it showed. */
    public void clear(View view) {
        if (view != null && isContextValid(view.getContext())) {
            Glide.with(view).clear(view);
        }
    }

    public void clearImage(View view) {
        clear(view);
    }

    public void cancel(View view) {
        clear(view);
    }

    public void cancelDisplay(View view) {
        clear(view);
    }

    // ---- bitmaps ----

    /** Loads url as a bitmap and hands it (or null on failure) to target. */
    public void loadImage(Object owner, String url, BitmapTarget target) {
        loadBitmap(owner, url, target);
    }

    public void loadBitmap(Object owner, String url, BitmapTarget target) {
        if (target == null) {
            return;
        }
        RequestManager manager = manager(owner);
        if (manager == null || TextUtils.isEmpty(url)) {
            target.onBitmapLoaded(null);
            return;
        }
        manager.asBitmap().load(url).into(target);
    }

    public void download(Context context, String url, BitmapTarget target) {
        loadBitmap(context, url, target);
    }

    /** Loads url as a bitmap and waits for it (not on the main thread); null on failure. */
    public Bitmap loadBitmap(Context context, String url) {
        return bitmap(context, url, false);
    }

    /**
     * Loads url as a bitmap with the options: waits for the download when they are synchronous,
     * else answers only from the cache; null on failure.
     */
    public Bitmap loadBitmap(Context context, String url, ImageLoadOptions options) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        RequestOptions requestOptions = options == null ? new RequestOptions() : options.clone();
        if (options == null || !options.synchronous) {
            requestOptions = requestOptions.onlyRetrieveFromCache(true);
        }
        FutureTarget<Bitmap> future = Glide.with(context.getApplicationContext()).asBitmap().load(url)
                .apply(requestOptions).submit();
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap loadBitmapSync(Context context, String url) {
        return bitmap(context, url, false);
    }

    /** The bitmap for url, from the cache or else fetched (its callers wait off the main thread); null when it fails. */
    public Bitmap getBitmap(Context context, String url) {
        return bitmap(context, url, false);
    }

    private Bitmap bitmap(Context context, String url, boolean cacheOnly) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        FutureTarget<Bitmap> future = Glide.with(context.getApplicationContext()).asBitmap().load(url)
                .apply(new RequestOptions().onlyRetrieveFromCache(cacheOnly)).submit();
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    /** The file that caches url's original data, or null when it is not cached; waits. */
    public File getCachedFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        FutureTarget<File> future = Glide.with(context.getApplicationContext()).downloadOnly()
                .load(url).apply(new RequestOptions().onlyRetrieveFromCache(true)).submit();
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    public String getCachedFilePath(Context context, String url) {
        File file = getCachedFile(context, url);
        return file == null ? null : file.getAbsolutePath();
    }

    public boolean isCached(Context context, String url) {
        File file = getCachedFile(context, url);
        return file != null && file.exists();
    }

    // ---- preloading ----

    /** Fetches url into the caches without showing it. */
    public void preload(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).preload();
    }

    public void load(Context context, String url) {
        preload(context, url);
    }

    public void preloadImage(Object owner, String url) {
        RequestManager manager = manager(owner);
        if (manager != null && !TextUtils.isEmpty(url)) {
            manager.load(url).preload();
        }
    }

    /** Preloads url for owner; cancelPreCache stops every such load still running. */
    public void preCache(Object owner, String url) {
        RequestManager manager = manager(owner);
        if (manager != null && !TextUtils.isEmpty(url)) {
            synchronized (preCacheTargets) {
                for (int i = preCacheTargets.size() - 1; i >= 0; i--) {
                    Request request = preCacheTargets.get(i).getRequest();
                    if (request == null || request.isComplete()) {
                        preCacheTargets.remove(i);
                    }
                }
                preCacheTargets.add(manager.load(url).preload());
            }
        }
    }

    public void cancelPreCache() {
        List<Target<?>> targets;
        synchronized (preCacheTargets) {
            targets = new ArrayList<>(preCacheTargets);
            preCacheTargets.clear();
        }
        for (Target<?> target : targets) {
            if (target.getRequest() != null) {
                target.getRequest().clear();
            }
        }
    }

    // ---- lifecycle and caches ----

    public void pause(Context context) {
        RequestManager manager = manager(context);
        if (manager != null) {
            manager.pauseRequests();
        }
    }

    public void resume(Context context) {
        RequestManager manager = manager(context);
        if (manager != null && manager.isPaused()) {
            manager.resumeRequests();
        }
    }

    public void stopLoading(Context context) {
        RequestManager manager = manager(context);
        if (manager != null) {
            manager.pauseAllRequests();
        }
    }

    /** Frees the memory caches (e.g. when a screen full of images goes away). */
    public void release(Context context) {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    /** Clears the memory cache now and the disk cache on a worker thread. */
    public void clearCache(Context context) {
        if (context == null) {
            return;
        }
        final Glide glide = Glide.get(context);
        // callers clear from a pool thread; Glide clears its memory cache on the main thread only
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
    }

    public File getDiskCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }
}

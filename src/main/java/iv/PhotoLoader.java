/*
 * Loads an image for a URL into an ImageView on a worker pool and reports the outcome to a
 * listener. load shows any placeholder and queues a LoadTask. The task first checks a file cache
 * and otherwise blocks on a Glide download. It then either hands a plain image file to the view or
 * decodes an animated file into a GifDrawable, which is kept in a weak, lock-guarded cache keyed
 * by URL. Each view carries its latest URL as a tag, so a result is shown only while the view
 * still wants that URL. releaseResources stops and recycles cached animations, shuts the pool down
 * and clears the shared maps.
 */
package iv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.rastermillv2.FrameSequence;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import image.codec.GifDrawable;
import image.codec.ImageUtil;

import video.yixia.tv.lab.thread.UIHandlerUtils;

import cache.FileCache;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.yixia.bb.third.photoview.R;
import tv.yixia.component.third.sample.PhotoView;

import video.yixia.tv.lab.thread.PriorityThreadFactory;

public class PhotoLoader {
    public static final String threadName = "photoView";
    /**
     * In this class only false is ever stored here, once a task ends in either success or failure.
     */
    public Map<String, Boolean> loadingState = new ConcurrentHashMap<>();
    /**
     * Guards drawableCache and the lazy creation of bitmapPool, since WeakHashMap is not
     * thread-safe and tasks run on several pool threads.
     */
    public final Object lock = new Object();
    public final Context appContext;
    // 正在处理的图片缓存
    public final WeakHashMap<String, Drawable> drawableCache = new WeakHashMap<>();
    /**
     * Records keys already known to be animated and is guarded by synchronizing on the map itself.
     * decodeGif stores URLs as keys, while isGifFile stores file hash codes.
     */
    public final HashMap<String, String> formatCache = new HashMap<>();

    /**
     * Created lazily by load. Because its queue is unbounded, extra tasks wait in the queue rather
     * than starting threads beyond the two core ones.
     */
    public ThreadPoolExecutor executor;
    /**
     * Set once by getOrCreateGif and shared by every decoded GifDrawable. It borrows bitmaps from
     * Glide's pool.
     */
    public GifDrawable.BitmapPool bitmapPool;

    /**
     * Keeps the application context rather than the given one, so the loader does not hold an
     * activity alive.
     */
    public PhotoLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Sets the placeholder on the view directly, so it belongs on the UI thread; the lookup,
     * download and decoding happen on the pool. A null target or url fails at once and
     * synchronously with "param err".
     */
    public void load(@NonNull Context context, @NonNull ImageView target, @NonNull String url, @Nullable RequestOptions options, LoadListener listener) {
        if (target == null || url == null) {
            if (listener != null) {
                listener.onFailed(url, false, "param err");
            }
            return;
        }
        // Built on first use, with threads from PriorityThreadFactory named after threadName.
        if (executor == null) {
            executor = new ThreadPoolExecutor(2, 5, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory(10, threadName));
        }

        if (null != options.getPlaceholderDrawable()) {
            target.setImageDrawable(options.getPlaceholderDrawable());
        }
        // The task holds the view only weakly, so a view collected before the task runs simply
        // drops the request.
        executor.execute(new LoadTask(context, target, url, listener, options));
    }

    /**
     * Failures from tasks and every onLoaded are posted through UIHandlerUtils, while the "param
     * err" failure in load is synchronous. isCache is true when the file came from FileCache
     * rather than a download.
     */
    public interface LoadListener {
        void onLoaded(String file, boolean isCache);

        void onFailed(String file, boolean isCache, String errMsg);
    }

    public class LoadTask implements Runnable {
        /**
         * Held weakly so a queued task does not keep an activity, view or listener from being
         * collected. run gives up quietly when the context or view is gone.
         */
        public WeakReference<Context> contextRef;
        public WeakReference<ImageView> viewRef;
        public WeakReference<LoadListener> callbackRef;
        public RequestOptions options;
        public String url;

        public LoadTask(Context context, ImageView view, String url, LoadListener callback, RequestOptions options) {
            // Tagging the view with its URL lets later stages tell whether the view has since been
            // reused. A newer load overwrites the tag, so stale results are not shown.
            view.setTag(R.id.bb_photo_id_image_target, url);
            this.contextRef = new WeakReference<>(context);
            this.viewRef = new WeakReference<>(view);
            if (callback != null) {
                this.callbackRef = new WeakReference<>(callback);
            }
            this.options = options;
            this.url = url;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void run() {
            // A destroyed or finishing activity ends the task without any callback.
            Context context = contextRef.get();
            if (context == null || isActivityDestroyed(context)) {
                return;
            }
            ImageView imageView = viewRef.get();
            if (imageView == null) {
                return;
            }
            File imageFile = null;
            boolean isCache = false;
            LoadListener listener = null;
            if (callbackRef != null) {
                listener = callbackRef.get();
            }
            // 1、先取缓存中的文件
            if (null != (imageFile = FileCache.getCachedFile(url)) && imageFile.isFile()) {
                isCache = true;
            } else {  // 2、否则下载
                // get blocks this pool thread until the download finishes. An interruption or
                // failure leaves imageFile null, which leads to the "net err" callback below.
                Future<File> loadFuture = Glide.with(context).download(url).apply(options).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    imageFile = loadFuture.get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                }
            }

            // 图片加载成功
            if (imageFile != null && imageFile.isFile()) {
                loadingState.put(url, false);
                decodeGif(context, imageView, url, imageFile, isCache, listener);
            } else { // 图片下载失败，回调错误
                loadingState.put(url, false);
                // Copied into final locals so the posted Runnable can capture them.
                final boolean cached = isCache;
                final LoadListener cb = listener;
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onFailed(url, cached, "net err");
                        }
                    }
                });
            }
        }

        /**
         * 显示图片文件，gif 会被解码并缓存
         */
        private void decodeGif(Context context, final ImageView imageView, final String url, final File imageFile, final boolean cached, final LoadListener listener) {
            // The order of checks is: reuse an already decoded animation for this URL, then hand a
            // non-animated file over as a path, and only then decode the file frame by frame.
            FileInputStream fileInputStream = null;
            try {
                // 之前加载过并缓存的 gif
                GifDrawable cacheGif = getOrCreateGif(context, url);
                if (cacheGif != null) {
                    // Each stage re-reads the tag. If the view now wants a different URL, the
                    // result is dropped with no callback at all.
                    if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.bb_photo_id_image_target))) {
                        postResult(imageView, null, cacheGif, cached, listener);
                    }
                    return;
                }
                if (!isGifFile(imageFile)) {
                    if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.bb_photo_id_image_target))) {
                        postResult(imageView, imageFile, null, cached, listener);
                    }
                    return;
                }
                fileInputStream = new FileInputStream(imageFile);
                FrameSequence frameSeq = FrameSequence.decodeStream(fileInputStream);
                // bitmapPool is non-null here because getOrCreateGif ran earlier in this method.
                GifDrawable g = new GifDrawable(frameSeq, bitmapPool);
                if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.bb_photo_id_image_target))) {
                    // Posted before the cache update below, so the view may receive the drawable
                    // before it is cached.
                    postResult(imageView, imageFile, g, cached, listener);
                }
                synchronized (lock) {
                    // Cached even when the view has moved on, so a later load of the same URL
                    // reuses it through getOrCreateGif.
                    drawableCache.put(url, g);
                }
                synchronized (formatCache) {
                    formatCache.put(url, "gif");
                }
            } catch (Throwable t) {
                // Any Throwable from the lookup, the format check or decoding becomes a "decode
                // err" failure.
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(url, cached, "decode err");
                        }
                    }
                });
            } finally {
                // Closed in finally, so a decoding failure still releases the stream. Errors on
                // close are only printed.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Inside the posted Runnable, the listener hears onLoaded with the task's url before the
         * view is updated. A drawable is set directly, while a file path is applied only when the
         * view is a PhotoView.
         */
        private void postResult(final ImageView imageView, final File imageFile, final Drawable image, final boolean cached, final LoadListener listener) {

            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoaded(url, cached);
                    }
                    if (image != null) {
                        imageView.setImageDrawable(image);
                    } else if (imageView != null && imageView instanceof PhotoView) {
                        if (imageFile != null) {
                            ((PhotoView) imageView).setImage(ImageUtils.fromPath(imageFile.getAbsolutePath()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops and recycles each cached animation, empties the caches and shuts the pool down.
     * shutdown still lets tasks that are already queued run.
     */
    public void releaseResources() {
        if (drawableCache != null) {
            synchronized (lock) {
            // Errors while stopping or recycling are swallowed, so the cache is still cleared
            // afterwards.
            try {
                for (String key : drawableCache.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Drawable drawable = drawableCache.get(key);
                    if (drawable != null && drawable instanceof GifDrawable) {
                        ((GifDrawable) drawable).stop();
                        ((GifDrawable) drawable).recycle();
                    }
                }
            } catch (Throwable t) {
            }
            // Cleared inside the same lock, so no task picks up a recycled drawable from the
            // cache.
            drawableCache.clear();
            }
        }
        if (executor != null) {
            executor.shutdown();
        }
        if (formatCache != null) {
            synchronized (formatCache) {
                formatCache.clear();
            }
        }
        if (loadingState != null) {
            loadingState.clear();
        }
    }

    /**
     * 判断是否为gif文件
     */
    private boolean isGifFile(File imageFile) {
        // The key is the File's hash code, which Java derives from its path, so a lookup hits only
        // for a path checked before. A first check calls ImageUtil.isAnimated and stores "gif"
        // only for animated files, so non-animated files are inspected again on every call.
        final String byteLength = String.valueOf(imageFile.hashCode());
        String format;
        synchronized (formatCache) {
            format = formatCache.get(byteLength);
        }
        if (!TextUtils.equals(format, "gif")) {
            if (!ImageUtil.isAnimated(appContext, imageFile)) {
                return false;
            }

            synchronized (formatCache) {
                formatCache.put(byteLength, "gif");
            }
        }
        return true;
    }

    /**
     * Returns only an already cached drawable, or null. On the first call it also creates the
     * shared bitmap pool, which uses the application context.
     */
    private GifDrawable getOrCreateGif(final Context context, final String url) {
        // Lookup and pool creation share one lock, so two threads cannot each create a pool.
        synchronized (lock) {
            GifDrawable cacheGif = (GifDrawable) drawableCache.get(url);
            if (bitmapPool == null) {
                bitmapPool = new GifDrawable.BitmapPool() {
                    @Override
                    public Bitmap obtain(int width, int height) {
                        // Requests ARGB_8888 bitmaps of the exact frame size, and release returns
                        // them to the same Glide pool for reuse.
                        return Glide.get(appContext).getBitmapPool().get(width, height, Bitmap.Config.ARGB_8888);
                    }

                    @Override
                    public void release(Bitmap bitmap) {
                        Glide.get(appContext).getBitmapPool().put(bitmap);
                    }
                };
            }
            return cacheGif;
        }
    }

    /**
     * Contexts that are not an Activity, such as the application context, are treated as never
     * destroyed.
     */
    public static boolean isActivityDestroyed(Context context) {
        //步骤1：先判断是否是Activity对象
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        //步骤2：判断activity是否被destroy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return ((Activity) context).isFinishing();
    }
}

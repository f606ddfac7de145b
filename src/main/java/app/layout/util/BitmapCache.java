/*
 * Loads images by URL into a memory LRU cache and a disk LRU cache, downloading over HTTP when
 * neither holds them, using one AsyncTask per URL. A caller sets the decode size and enables the
 * caches on the shared instance, then starts a batch with loadAll or loadAllWithListener. Each
 * task checks memory, then disk, then the network, and stores the result. The disk cache opens on
 * a thread pool, and readers and writers wait on lock until diskCacheStarting is cleared. The last
 * task of a batch resets the settings, then either notifies the listener or, if the batch was
 * marked cancelled, clears the disk cache.
 */
package app.layout.util;

import app.AppContext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import com.jakewharton.disklrucache.DiskLruCache;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.BitmapUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 离线图片下载工具
 */
@SuppressWarnings("ALL")
public class BitmapCache {

    public static final String TAG = "BitmapCacheUtil";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the byte limit passed to DiskLruCache.open.
     */
    public static final int MAX_DISK_CACHE_SIZE = 5 * 1024 * 1024;  //5M
    /**
     * Subdirectory name that getDiskCacheFile appends to the chosen cache path.
     */
    public static final String DISK_CACHE_DIR = "image";

    /**
     * Monitor for opening, reading and writing the disk cache; waiters in readFromDiskCache and
     * addBitmapToCache block on it until initDiskCache's runnable calls notifyAll.
     */
    public final Object lock = new Object();

    /**
     * Starts true so early readers wait for the first open; initDiskCache clears it in finally
     * even when open throws, so waiters then wake with diskCache still null.
     */
    public boolean diskCacheStarting = true;
    public LruCache<String, Bitmap> memoryCache;
    /**
     * Entries are keyed by the MD5 of the URL and hold one value (index 0) with JPEG bytes.
     */
    public DiskLruCache diskCache;

    /**
     * Reset at the start of each batch and compared with taskCount in onPostExecute to detect the
     * last finished task.
     */
    public AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * When false, no bitmap enters the memory cache, and onPostExecute recycles results that the
     * memory cache does not hold.
     */
    public boolean memoryEnabled = false;
    /**
     * Gates only disk writes; reads from disk run whether or not this is set.
     */
    public boolean diskEnabled = false;
    /**
     * Replaced by every loadAllWithListener call; gets onComplete at the end of a batch and
     * onFailure on download or disk errors.
     */
    public CacheListener listener;
    public int taskCount;
    /**
     * Set by cancelRunningTasks; at batch end it suppresses onComplete and makes onPostExecute
     * clear the disk cache, then it is reset.
     */
    public boolean cancelled = false;

    /**
     * Created lazily as a CopyOnWriteArraySet, so tasks can remove themselves in onPostExecute
     * while cancelTasks or cancelRunningTasks iterate.
     */
    public Set<BitmapWorkerTask> tasks;

    /**
     * Both reqWidth and reqHeight must be above zero for downloadBitmap to decode to bounds; they
     * are set to -1 at batch end.
     */
    public int reqWidth;
    public int reqHeight;

    /**
     * Every caller shares one instance, so settings and batch state carry over between callers.
     */
    public static BitmapCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Returns this so configuration calls can be chained before loadAll.
     */
    public BitmapCache withReqHeight(int height) {
        this.reqHeight = height;
        return this;
    }

    public BitmapCache withReqWidth(int width) {
        this.reqWidth = width;
        return this;
    }

    /**
     * Builds the memory cache once; later calls reuse it and only set the flag again.
     */
    public BitmapCache enableMemoryCache() {
        if (memoryCache == null) {
            initMemoryCache();
        }
        this.memoryEnabled = true;
        return this;
    }

    /**
     * The open runs asynchronously, so diskCache can still be null when this returns; reads and
     * writes wait on lock until it finishes.
     */
    public BitmapCache enableDiskCache() {
        if (diskCache == null) {
            initDiskCache();
        }
        this.diskEnabled = true;
        return this;
    }


    @SuppressWarnings("all")
    private void init() {
    }

    /**
     * The open needs lock, which waiting threads release inside lock.wait, so this runnable can
     * proceed while they wait.
     */
    private void initDiskCache() {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Open the disk cache and wake up the threads waiting for it
                synchronized (lock) {
                    try {
                        File dir = getDiskCacheFile(DISK_CACHE_DIR);
                        // Passing the app version code makes DiskLruCache discard the existing
                        // cache when the version changes; one value per entry.
                        diskCache = DiskLruCache.open(dir, CommonUtils.getAppVersionCode(AppContext.getContext()), 1, MAX_DISK_CACHE_SIZE);
                        diskCacheStarting = false;
                        lock.notifyAll();
                        DebugLog.e(TAG, "diskCache create journal");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on failure too, so no waiter stays blocked forever.
                        diskCacheStarting = false;
                        lock.notifyAll();
                    }
                }
            }
        });
    }


    private void initMemoryCache() {
        // Set up memory cache
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        DebugLog.e(TAG, "BitmapCacheUtil memoryCache maxMemory == " + maxMemory + "  cacheSize == " + cacheSize);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String k, Bitmap v) {
                // Sizes in KB to match cacheSize; a 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes,
                // counted as 3906.
                return getBitmapSize(v) / 1024;
            }
        };
    }


    /**
     * evictAll empties the cache but keeps the object and leaves memoryEnabled unchanged.
     */
    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
            DebugLog.e(TAG, "clearMemoryCache");
        }
    }

    public void clearDiskCache() {
        if (diskCache != null) {
            try {
                // DiskLruCache.delete closes the cache and removes its files; addBitmapToCache
                // reopens it on its next write when it finds it closed.
                diskCache.delete();
                DebugLog.e(TAG, "clearDiskCache");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Synchronous lookup with no download; it may block on lock while the disk cache opens, and
     * any exception yields whatever was found so far.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = getBitmapFromMemCache(url);
            if (bitmap != null) {
                DebugLog.e(TAG, "retrieveBitmapFromMemCache url == " + url + " width == " + bitmap.getWidth() + " height == " + bitmap.getHeight());
                return bitmap;
            }
            bitmap = readFromDiskCache(url);
            if (bitmap != null) {
                DebugLog.e(TAG, "retrieveBitmapFrommDiskCache url == " + url + " width == " + bitmap.getWidth() + " height == " + bitmap.getHeight());
                putBitmapToMemCache(url, bitmap);
                return bitmap;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }


    /**
     * Single-URL batch; it goes through loadAll, so any earlier listener is replaced with null.
     */
    public void load(String url) {
        List<String> urls = new ArrayList<>(1);
        urls.add(url);
        loadAll(urls);
    }

    /**
     * onComplete is called from onPostExecute on the main thread; onFailure is called from
     * doInBackground's helpers on the worker thread.
     */
    public interface CacheListener {
        void onComplete();

        void onFailure();
    }


    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded.
         */
        public static BitmapCache INSTANCE = new BitmapCache();

        public static BitmapCache get() {
            return INSTANCE;
        }
    }

    /**
     * cancel(false) does not interrupt a running doInBackground; AsyncTask calls onCancelled
     * rather than onPostExecute for a cancelled task.
     */
    public void cancelTasks() {
        if (tasks != null) {
            for (BitmapWorkerTask task : tasks) {
                task.cancel(false);
            }
        }
    }

    /**
     * Stops no task; it only marks the batch as cancelled if any task is running, and that takes
     * effect when the batch ends.
     */
    public void cancelRunningTasks() {
        if (tasks != null) {
            for (BitmapWorkerTask task : tasks) {
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    DebugLog.e(TAG, "cancelCache");
                    cancelled = true;
                }
            }
        }
    }

    public void loadAll(List<String> urls) {
        loadAllWithListener(urls, null);
    }

    /**
     * A null list gives taskCount 0 and starts nothing; with three URLs, taskCount is 3 and the
     * batch ends on the third onPostExecute.
     */
    public void loadAllWithListener(List<String> urls, CacheListener listener) {
        this.listener = listener;
        this.taskCount = urls != null ? urls.size() : 0;

        completedCount.getAndSet(0);

        if (tasks == null) {
            tasks = new CopyOnWriteArraySet<>();
        }
        for (int i = 0; i < taskCount; i++) {
            String url = urls.get(i);
            BitmapWorkerTask task = new BitmapWorkerTask();
            tasks.add(task);
            task.execute(url);
        }
    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the main thread and updates
     * the shared batch state.
     */
    public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            String url = params[0];
            DebugLog.e(TAG, "doInBackground");
            // A memory hit returns at once without writing to disk again.
            Bitmap bitmap = getBitmapFromMemCache(url);
            if (bitmap != null) {
                return bitmap;
            }
            bitmap = readFromDiskCache(url);
            if (bitmap == null) {
                bitmap = downloadBitmap(url);
            }
            if (bitmap != null) {
                // Stores to memory and disk as their flags allow, blocking on lock while the disk
                // cache opens.
                addBitmapToCache(url, bitmap);

            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            // Null results count too, so failed downloads still let the batch reach taskCount.
            completedCount.incrementAndGet();
            if (tasks != null) {
                tasks.remove(this);
            }

            // With memory caching off, the bitmap was needed only for the disk write, so it is
            // recycled unless a memory cache entry still references it.
            if (!memoryEnabled && bitmap != null
                    && (memoryCache == null || !memoryCache.snapshot().containsValue(bitmap))) {
                bitmap.recycle();
            }

            // Setting taskCount to 0 below keeps stray later completions from running this reset
            // again.
            if (taskCount > 0 && taskCount == completedCount.get()) {
                cancelTasks();
                memoryEnabled = false;
                diskEnabled = false;
                // -1 turns off bound-based decoding until the next withReqWidth and withReqHeight
                // calls.
                reqWidth = -1;
                reqHeight = -1;
                taskCount = 0;
                if (listener != null && !cancelled) {
                    DebugLog.e(TAG, "BitmapWorkerTask onPostExecute cacheComplete ");
                    listener.onComplete();
                } else if (cancelled) {
                    clearDiskCache();
                    cancelled = false;
                }
            }
        }
    }


    /**
     * Each get call counts as an LruCache access and refreshes the entry's recency.
     */
    private Bitmap getBitmapFromMemCache(String url) {
        if (memoryCache != null) {
            if (memoryCache.get(url) != null) {
                DebugLog.e(TAG, "getBitmapFromMemCache key == " + url + "  bitmap == " + memoryCache.get(url));
            }
            return memoryCache.get(url);
        }
        return null;
    }


    /**
     * 将图片存储到缓存
     */
    private void addBitmapToCache(String url, Bitmap bitmap) {

        // Writes memory first, then disk under lock; exceptions are reported to the listener
        // rather than thrown.
        DebugLog.e(TAG, "addBitmapToCache key == " + url + "  bitmap == " + bitmap);
        if (memoryEnabled) {
            // Add to memory cache
            if (getBitmapFromMemCache(url) == null && bitmap != null) {
                // memoryCache is non-null here because enableMemoryCache builds it before it sets
                // memoryEnabled.
                memoryCache.put(url, bitmap);
            }
        }

        // Also add to disk cache
        synchronized (lock) {
            DiskLruCache.Editor editor = null;
            try {
                // Reopens when the cache was never opened or was closed by clearDiskCache.
                if (diskCache == null || diskCache.isClosed()) {
                    // Set before the async open so the wait loop below blocks until the runnable
                    // clears it.
                    diskCacheStarting = true;
                    initDiskCache();
                }

                while (diskCacheStarting) {
                    lock.wait();
                }

                if (diskEnabled && diskCache != null && bitmap != null) {

                    if (!diskCache.isClosed()) {

                        // edit returns null while another edit of the same key is open; that case
                        // writes nothing.
                        editor = diskCache.edit(StringUtils.calcMd5(url));
                        DebugLog.e(TAG, "addBitmapToCache editor == " + editor);
                        if (editor != null) {
                            // Commit only after a successful compress; abort discards the partial
                            // file.
                            if (writeBitmap(bitmap, editor)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                            diskCache.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // Marks running tasks cancelled, so the batch end clears the disk cache and skips
                // onComplete.
                if (listener != null) {
                    listener.onFailure();
                    cancelRunningTasks();
                }

                DebugLog.e(TAG, "diskCacheError : " + e.getMessage());
                // Aborting releases the entry so later edits of the key can proceed.
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }

    /**
     * Quality 100 JPEG in an 8 KB buffered stream; returns compress's result, and the stream is
     * closed either way.
     */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }


    private Bitmap readFromDiskCache(String url) {
        DebugLog.e(TAG, "getBitmapFromDiskCache mDiskLruCache == " + diskCache + "  mDiskCacheStarting == " + diskCacheStarting);
        // Wait for the disk cache to finish being created
        synchronized (lock) {

            // Only null triggers an open here.
            if (diskCache == null) {
                initDiskCache();
            }

            // wait releases lock so the open runnable can finish; an interrupt is logged and the
            // flag is checked again.
            while (diskCacheStarting) {
                try {
                    lock.wait();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Bitmap bitmap = null;
            FileDescriptor fileDescriptor = null;
            FileInputStream fileInputStream = null;
            DiskLruCache.Snapshot snapshot = null;

            try {
                if (diskCache != null) {
                    snapshot = diskCache.get(StringUtils.calcMd5(url));
                    if (snapshot != null) {
                        // The cast relies on DiskLruCache handing out file streams for snapshot
                        // values.
                        fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                        fileDescriptor = fileInputStream.getFD();
                        if (fileDescriptor != null) {
                            // Decodes with no options, so reqWidth and reqHeight do not apply to
                            // disk hits.
                            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        }
                        if (bitmap != null) {
                            // Add to memory cache
                            putBitmapToMemCache(url, bitmap);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fileDescriptor != null && fileInputStream != null) {
                    try {
                        DebugLog.e(TAG, "getBitmapFromDiskCache fileInputStream close ");
                        fileInputStream.close();
                    } catch (IOException e) {
                        DebugLog.e(TAG, "getBitmapFromDiskCache fileInputStream close Exception == " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }


            DebugLog.e(TAG, "finaly getBitmapFromDiskCache key == " + url + "  bitmap == " + bitmap);
            return bitmap;
        }
    }

    /**
     * Does nothing when memory caching is off, and keeps the first bitmap stored for a key.
     */
    private void putBitmapToMemCache(String key, Bitmap bitmap) {
        if (memoryEnabled) {
            if (getBitmapFromMemCache(key) == null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * Uses the external cache directory when storage is mounted or not removable, else the
     * internal cache directory.
     */
    private File getDiskCacheFile(String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = AppContext.getContext().getExternalCacheDir().getPath();
        } else {
            cachePath = AppContext.getContext().getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }


    /**
     * Waits up to 3 seconds to connect and 3 to read; a non-200 response returns null without
     * calling the listener.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            urlConnection = (HttpURLConnection) imgUrl.openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            int respCode = urlConnection.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bc = new byte[1024];
            int length = 0;
            // Stops at end of stream (-1); the whole body is held in memory before decoding.
            while ((length = is.read(bc, 0, bc.length)) > 0) {
                baos.write(bc, 0, length);
            }

            is.close();
            byte[] data = baos.toByteArray();
            baos.close();
            // The first pass reads only the dimensions, which BitmapUtils turns into a sample size
            // for the second, real decode.
            if (reqWidth > 0 && reqHeight > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                // Without bounds, it halves each side and uses two bytes per pixel: 1200x800
                // becomes 600x400, which is 480,000 bytes.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            return bitmap;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O error, notifies the listener, marks
            // the batch cancelled and returns null.
            if (listener != null) {
                listener.onFailure();
                cancelRunningTasks();
            }
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * A 100-pixel-wide ARGB_8888 bitmap that is 50 pixels high has 400 row bytes, so its size is
     * 20,000 bytes.
     */
    private int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Splitted appropriately to avoid NoSuchMethodError on older api levels
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}

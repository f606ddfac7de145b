package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a local picture before it is uploaded: pictures at or under {@link #resize} KB, and those the filter
 * refuses, are handed on unchanged; larger ones are decoded at a reduced size (long side at most 1280 px) and
 * written as JPEG into the cache folder. With the cache on, a picture compressed before is not done again.
 * Runs on the calling thread (callers are on a worker thread).
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    private String path;
    private int ignoreKb = 100;
    private String cachePath;
    private boolean cacheEnabled;
    private ImageFilter filter;
    private ImageCallback callback;

    private ImageCompressor() {
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor();
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    /** pictures up to this size in KB are not compressed */
    public ImageCompressor resize(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public ImageCompressor cachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public ImageCompressor enableCache(boolean enable) {
        this.cacheEnabled = enable;
        return this;
    }

    public ImageCompressor filter(ImageFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImageCompressor callback(ImageCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        if (callback != null) {
            callback.onStart();
        }
        try {
            File result = compress();
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no such picture: " + path);
        }
        if ((filter != null && !filter.accept(path)) || source.length() <= ignoreKb * 1024L || cachePath == null) {
            return source;
        }
        File dir = new File(cachePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cache folder not writable: " + cachePath);
        }
        File target = new File(dir, Integer.toHexString((source.getAbsolutePath() + source.length() + source.lastModified()).hashCode()) + ".jpg");
        if (cacheEnabled && target.isFile() && target.length() > 0) {
            return target;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}

/*
 * Wraps Fresco for the app's pictures. init sets up the pipeline and keeps the application
 * context. The uri helpers turn strings and resource ids into uris, and every display overload
 * funnels into the five-argument loadImage. That method sets the rounding for the type, builds a
 * request with an optional resize, and attaches a listener that passes failures through report to
 * the one ErrorListener. loadBitmap fetches a decoded picture with no view, and the public report
 * drops a local file's picture from the caches.
 */
package com.yixia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The app's image loading (Fresco): set up at the application's start, it shows pictures in the
 * Fresco views and tells its error listener about each picture that failed to load. The type of a load:
 * 0 as it is, 1 rounded corners, 2 a circle (avatars).
 */
public class ErrorReporter {

    /**
     * Only report calls this, and it always passes a length of 0 and an errorCode of -1; url is
     * the source uri as text.
     */
    public interface ErrorListener {
        void onError(boolean isConnected, String url, long length, int errorCode, String msg);
    }

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ROUND = 1;
    public static final int TYPE_CIRCLE = 2;

    /**
     * Used as the corner radius for TYPE_ROUND; fromCornersRadius takes pixels, so this value is
     * not scaled by density.
     */
    private static final float ROUND_RADIUS = 8f;

    /**
     * Null until init; report checks it before asking for the connectivity service.
     */
    private static Context sContext;

    /**
     * Holds one listener at a time: a later setErrorListener replaces it, and null stops
     * reporting.
     */
    private static ErrorListener sListener;

    public static void init(Context context, boolean downsample) {
        sContext = context.getApplicationContext();
        // Must run before any load, since every load method uses Fresco's builders or pipeline.
        // The downsample flag goes to the pipeline config.
        Fresco.initialize(sContext, ImagePipelineConfig.newBuilder(sContext).setDownsampleEnabled(downsample).build());
    }

    public static void setErrorListener(ErrorListener listener) {
        sListener = listener;
    }

    public static Uri parseUri(String url) {
        // A null url becomes an empty string rather than a null argument to Uri.parse.
        return Uri.parse(url == null ? "" : url);
    }

    public static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return Uri.EMPTY;
        }
        return path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path);
    }

    public static Uri toResourceUri(int resId) {
        return Uri.parse("res:///" + resId);
    }

    /** The names the feed rows call these by. */
    public static Uri toImageUri(String url) {
        return parseUri(url);
    }

    public static Uri toUri(int resId) {
        return toResourceUri(resId);
    }

    public static Uri getResourceUri(int resId) {
        return toResourceUri(resId);
    }

    public static void display(ImageView view, Uri uri) {
        show(view, uri);
    }

    public static void showUrl(ImageView view, String url, int type) {
        loadImage(view, url, type);
    }

    public static void loadImageOfType(ImageView view, String url, int type) {
        loadImage(view, url, type);
    }

    public static void loadImageWithType(ImageView view, String url, int type) {
        loadImage(view, url, type);
    }

    public static void showResized(ImageView view, Uri uri, int width, int height, int type) {
        loadImage(view, uri, width, height, type);
    }

    public static void show(ImageView view, Uri uri) {
        loadImage(view, uri, 0, 0, TYPE_NORMAL);
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, parseUri(url), 0, 0, TYPE_NORMAL);
    }

    public static void loadImage(ImageView view, Uri uri) {
        loadImage(view, uri, 0, 0, TYPE_NORMAL);
    }

    public static void loadImage(ImageView view, String url, int type) {
        loadImage(view, parseUri(url), 0, 0, type);
    }

    public static void loadImage(ImageView view, Uri uri, int type) {
        loadImage(view, uri, 0, 0, type);
    }

    public static void loadImage(ImageView view, String url, int width, int height) {
        loadImage(view, parseUri(url), width, height, TYPE_NORMAL);
    }

    public static void loadImage(ImageView view, Uri uri, int width, int height) {
        loadImage(view, uri, width, height, TYPE_NORMAL);
    }

    /** As loadImage with a size; round gives the picture corners of radiusDp. */
    public static void loadImage(ImageView view, Uri uri, int width, int height, boolean round, int radiusDp) {
        loadImage(view, uri, width, height, TYPE_NORMAL);
        // Rounding is set after the load because that call, with TYPE_NORMAL, first clears it. The
        // radius goes from dp to pixels, so 4 dp at density 3 gives 12.
        if (round && view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).getHierarchy().setRoundingParams(
                    RoundingParams.fromCornersRadius(radiusDp * view.getResources().getDisplayMetrics().density));
        }
    }

    public static void loadImage(ImageView view, Uri uri, int width, int height, int type) {
        // A plain ImageView gets the uri directly, with no size, rounding or error reporting.
        if (!(view instanceof SimpleDraweeView)) {
            view.setImageURI(uri);
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        RoundingParams rounding = type == TYPE_CIRCLE ? RoundingParams.asCircle()
                : type == TYPE_ROUND ? RoundingParams.fromCornersRadius(ROUND_RADIUS) : null;
        // Set on every load, null included, so a reused view does not keep the rounding of its
        // last picture.
        drawee.getHierarchy().setRoundingParams(rounding);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // A resize is asked for only when both sides are above 0, so 200 by 0 loads the picture at
        // full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        final ImageRequest request = builder.build();
        // setOldController lets Fresco reuse the view's current controller instead of making a new
        // one for each load.
        drawee.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(drawee.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        report(request.getSourceUri(), throwable);
                    }
                })
                .build());
    }

    /**
     * A local file whose picture may be cached is done with (a published post's files): its picture
     * leaves the caches, so a new file at the same path is read again.
     */
    public static void report(Context context, String path) {
        // Does nothing before Fresco is set up or for an empty path. The path goes through toUri,
        // so a path starting with / is evicted as its file uri.
        if (!TextUtils.isEmpty(path) && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().evictFromCache(toUri(path));
        }
    }

    private static void report(Uri uri, Throwable throwable) {
        // With no listener, or before init, failures are dropped.
        if (sListener == null || sContext == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        // Connected is true only when an active network exists and reports itself connected; a
        // null uri or throwable is sent as the text null.
        sListener.onError(network != null && network.isConnected(), String.valueOf(uri), 0, -1,
                String.valueOf(throwable));
    }

    /** What a bitmap's load ends with. */
    public interface ImageLoadCallback<T> {
        void onLoadSuccess(Uri uri, T result);

        void onLoadFailure(Uri uri, Throwable throwable);

        void onLoadCancel(Uri uri);
    }

    /**
     * Loads the image at url (an address, a file path or a "res:///" uri) through the image pipeline as
     * a bitmap of its own, and tells the callback on the main thread.
     */
    public static void loadBitmap(String url, final ImageLoadCallback<android.graphics.Bitmap> callback) {
        final Uri uri = parseUri(url);
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        source.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(android.graphics.Bitmap bitmap) {
                if (bitmap == null) {
                    // A result without a bitmap, such as an animated image, is reported as a
                    // failure with an IllegalStateException.
                    callback.onLoadFailure(uri, new IllegalStateException("no bitmap for " + uri));
                } else {
                    // the pipeline recycles its bitmap when the source closes: the caller gets a copy
                    callback.onLoadSuccess(uri, bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                callback.onLoadFailure(uri, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // A cancelled fetch reaches only onLoadCancel, never onLoadFailure.
                callback.onLoadCancel(uri);
            }
        }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }
}

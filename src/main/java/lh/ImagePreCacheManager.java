package lh;

import android.content.Context;
import android.widget.ImageView;

import imageloader.ImageLoader2;

/**
 * The image loads of the card views that keep their bitmaps for reuse: a hand-on to the app's
 * image loader (Glide), whose memory and disk caches do the keeping.
 */
public class ImagePreCacheManager {

    private static final ImagePreCacheManager INSTANCE = new ImagePreCacheManager();

    public static ImagePreCacheManager getInstance() {
        return INSTANCE;
    }

    /** Loads the url into the view, showing placeholderResId until it arrives or when it fails. */
    public void loadImage(Context context, ImageView view, String url, int placeholderResId) {
        ImageLoader2.getInstance().loadImage(context, view, url, placeholderResId);
    }

    /** The view is recycled: its pending load is cancelled and its bitmap handed back. */
    public void releaseImage(ImageView view) {
        ImageLoader2.getInstance().clear(view);
    }
}

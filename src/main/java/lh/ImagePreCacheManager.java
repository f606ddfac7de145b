package lh;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader2;

/**
 * Image loads of the cards and pages that keep their bitmaps for reuse, and the pre-caching of the
 * covers a feed is about to show: a hand-on to the app's image loader (Glide), whose memory and
 * disk caches do the keeping. Pre-caches run until they finish or cancelAll stops the ones still
 * pending (a feed that leaves the screen).
 */
public class ImagePreCacheManager {

    private static final ImagePreCacheManager INSTANCE = new ImagePreCacheManager();

    /** The pre-cache loads started and not cancelled yet, with the manager that runs each. */
    private final List<Object[]> preCaches = new ArrayList<>();

    public static ImagePreCacheManager getInstance() {
        return INSTANCE;
    }

    /** Loads the url into the view, showing placeholderResId (0: none) until it arrives or when it fails. */
    public void loadImage(Object owner, ImageView view, String url, int placeholderResId) {
        ImageLoader2.getInstance().load(owner, view, url, placeholderResId);
    }

    public void load(Object owner, ImageView view, String url, int placeholderResId) {
        loadImage(owner, view, url, placeholderResId);
    }

    public void displayImage(Object owner, ImageView view, String url, int placeholderResId) {
        loadImage(owner, view, url, placeholderResId);
    }

    /** The view is recycled: its pending load is cancelled and its bitmap handed back. */
    public void releaseImage(ImageView view) {
        ImageLoader2.getInstance().clear(view);
    }

    /** Fetches the image at url into the caches for owner (a fragment), without showing it. */
    public void cacheImage(Object owner, String url) {
        RequestManager manager = ImageLoader2.manager(owner);
        if (manager == null || url == null || url.isEmpty()) {
            return;
        }
        Target<?> target = manager.load(url).preload();
        synchronized (preCaches) {
            preCaches.add(new Object[]{manager, target});
        }
    }

    public void preCache(Object owner, String url) {
        cacheImage(owner, url);
    }

    /** Stops every pre-cache started since the last call; what already arrived stays cached. */
    public void cancelAll() {
        List<Object[]> pending;
        synchronized (preCaches) {
            pending = new ArrayList<>(preCaches);
            preCaches.clear();
        }
        for (Object[] entry : pending) {
            ((RequestManager) entry[0]).clear((Target<?>) entry[1]);
        }
    }
}

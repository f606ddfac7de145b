// Stand-in for the image library's option constants under the name imagecache.ImageOptions:
// DEFAULT_CACHE is the library's default disk-cache strategy, that of the served Glide 4.9.0.
package imagecache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ImageOptions {

    public static final DiskCacheStrategy DEFAULT_CACHE = DiskCacheStrategy.AUTOMATIC;

    private ImageOptions() {
    }
}

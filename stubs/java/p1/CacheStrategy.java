// Stand-in for the image options' disk cache setting under the name p1.CacheStrategy: strategy hands on
// to the served Glide 4.9.0 DiskCacheStrategy.AUTOMATIC, Glide's own default.
package p1;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class CacheStrategy {

    public static final DiskCacheStrategy strategy = DiskCacheStrategy.AUTOMATIC;

    private CacheStrategy() {
    }
}

// Stand-in for Glide's DiskCacheStrategy under its obfuscated name z1.c_2 (c_2.e() = the strategy that
// keeps the transformed picture, DiskCacheStrategy.RESOURCE), as the comment pictures use it; served Glide 4.9.0.
package z1;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class c_2 {

    private c_2() {
    }

    /** Caches the decoded, resized and transformed picture on disk. */
    public static DiskCacheStrategy e() {
        return DiskCacheStrategy.RESOURCE;
    }
}

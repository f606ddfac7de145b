// Stand-in for Glide's DiskCacheStrategy under its obfuscated name p1.h_2, as the code reads it
// (field c = DATA: the source data is cached on disk); it hands on to the served Glide 4.9.0 values.
package p1;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class h_2 {

    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
    public static final DiskCacheStrategy c = DiskCacheStrategy.DATA;
    public static final DiskCacheStrategy d = DiskCacheStrategy.RESOURCE;
    public static final DiskCacheStrategy e = DiskCacheStrategy.AUTOMATIC;

    private h_2() {
    }
}

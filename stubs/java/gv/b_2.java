// Stand-in for the image library's generated entry point (Glide's GlideApp) under its obfuscated name gv.b_2,
// as the feed's GIF autoplay and the comment pictures call it; it hands on to the served Glide 4.9.0.
package gv;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

public final class b_2 {

    private b_2() {
    }

    /** The requests of a page: they stop with the activity. */
    public static d_2 a(Activity activity) {
        return new d_2(Glide.with(activity));
    }

    /** The requests of the page or application the context belongs to. */
    public static d_2 c(Context context) {
        return new d_2(Glide.with(context));
    }
}

// Stand-in for Glide's entry (Glide.with) and the RequestManager it gives, under the obfuscated name gv.b_2
// as the image loads call it: c(context) / a(activity) = Glide.with, then a(model) = load. It hands on to the
// served Glide 4.9.0.
package gv;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class b_2 {

    private final RequestManager manager;

    private b_2(RequestManager manager) {
        this.manager = manager;
    }

    public static b_2 c(Context context) {
        return new b_2(Glide.with(context));
    }

    public static b_2 a(Activity activity) {
        return new b_2(Glide.with(activity));
    }

    /** load(model) */
    public e_2<Drawable> a(Object model) {
        return new e_2<>(manager.load(model));
    }
}

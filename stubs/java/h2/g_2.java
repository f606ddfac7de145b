// Stand-in for Glide's DrawableImageViewTarget under its obfuscated name h2.g_2, as the image loads build it
// from an ImageView; it is the served Glide 4.9.0 target, and an imagetarget.CacheLog, the name the listeners
// see, so that they are handed this target itself (DallaVoManager checks for h2.g_2).
package h2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import imagetarget.CacheLog;

public class g_2 extends DrawableImageViewTarget implements CacheLog<Drawable> {

    public g_2(ImageView view) {
        super(view);
    }
}

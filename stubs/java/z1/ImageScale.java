// Stand-in for Glide's DrawableTransitionOptions under the name z1.ImageScale, as the float view's
// image request names it (transition(ImageScale.defaultScale())); it hands on to the served Glide 4.9.0 class.
package z1;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ImageScale {

    /** Glide's default transition for drawables: a cross fade. */
    public static DrawableTransitionOptions defaultScale() {
        return DrawableTransitionOptions.withCrossFade();
    }

    private ImageScale() {
    }
}

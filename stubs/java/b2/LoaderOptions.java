// Stand-in for Glide's GifOptions under the name b2.LoaderOptions (field option = DISABLE_ANIMATION), as
// the image options set it; it hands on to the served Glide 4.9.0 option, so Glide reads the value it is given.
package b2;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.gif.GifOptions;

public final class LoaderOptions {

    /** Whether a GIF is shown still (true) or animated (false). */
    public static final Option<Boolean> option = GifOptions.DISABLE_ANIMATION;

    private LoaderOptions() {
    }
}

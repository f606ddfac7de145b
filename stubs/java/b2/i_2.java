// Stand-in for Glide's GifOptions under its obfuscated name b2.i_2 (field b = DISABLE_ANIMATION), as the
// request options set it; it hands on to the served Glide 4.9.0 option, so Glide reads the value it is given.
package b2;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.gif.GifOptions;

public final class i_2 {

    /** Whether a GIF is shown still (true) or animated (false). */
    public static final Option<Boolean> b = GifOptions.DISABLE_ANIMATION;

    private i_2() {
    }
}

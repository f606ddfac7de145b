/*
 * Defines the image loading contract: loading a URL into an ImageView, optionally with a
 * placeholder type, and downloading a URL into an ImageRequestBase target.
 */
package app.image2;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    /**
     * Placeholder type codes for the four-argument load; PlaceholderResolver maps TYPE_EMPTY and
     * TYPE_WAITING to drawables and passes any other value through unchanged.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_WAITING = 2;
    public static final int TYPE_OTHER = 3;

    void load(Context context, ImageView imageView, String url);

    void load(Context context, ImageView imageView, String url, int placeholderType);

    void download(Context context, String url, ImageRequestBase target);
}

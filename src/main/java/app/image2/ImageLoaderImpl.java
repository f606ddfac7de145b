/*
 * Implements ImageLoader by forwarding every request to the ImageLoader2 singleton. Placeholder
 * type codes are first turned into drawable resource ids through PlaceholderResolver. The extra
 * overloads pass a Fragment, Context or Activity, together with ImageLoadOptions, straight
 * through.
 */
package app.image2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import imageloader.ImageLoader2;

public class ImageLoaderImpl implements ImageLoader {

    @Override
    public void load(Context context, ImageView imageView, String url) {
        // Passes 0 as the placeholder drawable, the same value resolveDrawable returns for
        // TYPE_NONE, because 0 falls through unchanged as an id.
        ImageLoader2.getInstance().load(context, imageView, url, 0);
    }

    @Override
    public void load(Context context, ImageView imageView, String url, int placeholderType) {
        // For example, TYPE_EMPTY (1) becomes the empty-prop mipmap and TYPE_WAITING (2) the
        // waiting-avatar drawable, while TYPE_OTHER (3) is passed on as the number 3.
        int drawable = PlaceholderResolver.resolveDrawable(placeholderType);
        ImageLoader2.getInstance().load(context, imageView, url, drawable);
    }

    /** The four-argument load under the name the game views call it by; style is a placeholder type. */
    public void loadWithStyle(Context context, ImageView imageView, String url, int style) {
        load(context, imageView, url, style);
    }

    @Override
    public void download(Context context, String url, ImageRequestBase target) {
        ImageLoader2.getInstance().download(context, url, target);
    }

    public void load(Fragment fragment, @NonNull ImageView view, String url,
                     imageload.ImageLoadOptions loadParam) {
        ImageLoader2.getInstance().load(fragment, view, url, loadParam);
    }

    public void load(Context context, @NonNull ImageView view, String url,
                     imageload.ImageLoadOptions loadParam) {
        ImageLoader2.getInstance().load(context, view, url, loadParam);
    }

    public void load(Activity activity, @NonNull ImageView view, String url,
                     imageload.ImageLoadOptions loadParam) {
        ImageLoader2.getInstance().load(activity, view, url, loadParam);
    }
}

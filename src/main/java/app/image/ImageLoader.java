/*
 * Loads an image path into an ImageView through image.ImageLoader.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

    public static void loadImage(Context context, String path, ImageView target) {
        String fullPath = path.startsWith("http") ? path : "file://" + path;
        image.ImageLoader.with(context).load(fullPath).into(target);
    }

    public static void loadImageSized(Context context, String path, ImageView target, int sizeDp) {
        image.ImageLoader.with(context).load(path).into(target);
    }
}

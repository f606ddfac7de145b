package target;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Puts a loaded picture into an ImageView (Glide's view target for drawables, under the name its
 * callers use).
 */
public class ImageTarget extends DrawableImageViewTarget {

    public ImageTarget(ImageView view) {
        super(view);
    }
}

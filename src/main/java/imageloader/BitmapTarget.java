package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A bitmap load's receiver: onBitmapLoaded gets the bitmap, or null when the load failed.
 */
public abstract class BitmapTarget extends SimpleTarget<Bitmap> {

    public BitmapTarget() {
        super();
    }

    public BitmapTarget(int width, int height) {
        super(width, height);
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onBitmapLoaded(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onBitmapLoaded(null);
    }

    /** Puts the loaded bitmap into an ImageView; a failed load leaves the view as it is. */
    public static class ImageViewTarget extends BitmapTarget {
        public final ImageView imageView;

        public ImageViewTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}

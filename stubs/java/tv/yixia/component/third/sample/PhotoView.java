// Stand-in for the zoomable picture view (tv.yixia.component.third.sample.PhotoView, a subsampling image
// view; not served): shows the picture file, decoded by Android's BitmapFactory at a size that fits the
// screen, fitted in the view. No pinch zoom.
package tv.yixia.component.third.sample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import iv.ImageUtils;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the picture of source; a file that is no picture leaves the view as it was. */
    public void setImage(ImageUtils source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= screen.widthPixels
                && options.outHeight / (sample * 2) >= screen.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}

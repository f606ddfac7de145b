/*
 * Constructor accepts an activity, URL, view and listener but keeps none.
 */
package iv;

import android.app.Activity;
import android.widget.ImageView;

public class PhotoLoadRequest {
    public PhotoLoadRequest(Activity activity, String url, ImageView imageView, PhotoLoader.LoadListener l) {
    }
}

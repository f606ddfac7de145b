package image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Image load options the notification bar's logos are loaded with (Glide's RequestOptions).
 */
public final class ImageOptions {

    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions();

    private ImageOptions() {
    }
}

package image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import imageloader.ImageLoader2;

/**
 * Entry to image loading over Glide: the request managers for a context, and the checks that a
 * context can still take a load (an Activity that is finishing or destroyed cannot).
 */
public class ImageLoader {

    public static ImageLoader2 getInstance() {
        return ImageLoader2.getInstance();
    }

    /** Loads url into view, with placeholderResId (0: none) while loading and on failure. */
    public void loadImage(Object owner, android.widget.ImageView view, String url, int placeholderResId) {
        ImageLoader2.getInstance().load(owner, view, url, placeholderResId);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /** The Activity a context stands for, or null for an application or service context. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when images may be loaded for this context: not null, and not a dead Activity. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static boolean isValidContext(Context context) {
        return isContextValid(context);
    }

    public static boolean isValid(Context context) {
        return isContextValid(context);
    }

    public static boolean isAlive(Context context) {
        return isContextValid(context);
    }

    public static boolean isEnabled(Context context) {
        return isContextValid(context);
    }

    public static boolean canShowTip(Context context) {
        return isContextValid(context);
    }

    public static boolean shouldReleaseOnDestroy(Context context) {
        return isContextValid(context);
    }
}

package ui.pulltorefresh;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * API-level wrappers. The nested classes hold the newer View calls, so they only run on versions
 * that have them.
 */
public class PullViewCompat {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class HoneycombViewImpl {

		public static void setLayerType(View view, int type) {
            view.setLayerType(type, null);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static class JellyBeanViewImpl {
		public static void postOnAnimation(View view, Runnable runnable) {
            view.postOnAnimation(runnable);
        }

        public static void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }
    }

    /**
     * Wrapper for the multitude of ways to get {@link View#postOnAnimation(Runnable)} depending on the
     * API level.
     * 
     * @param view The {@link View} to call the method on.
     * @param runnable The {@link Runnable} to pass to the method.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			JellyBeanViewImpl.postOnAnimation(view, runnable);
		} else {
            // Before Jelly Bean, the runnable is posted after 16 ms, about one frame at 60 fps.
            view.postDelayed(runnable, 16);
		}
	}

    /**
     * Wrapper for the multitude of ways to set the background of a {@link View} depending on the
     * API level.
     *
     * @param view       The {@link View} to set the background on.
     * @param background The {@link Drawable} to use as a background.
     */
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanViewImpl.setBackground(view, background);
        } else {
            // Pre-Jelly Bean name for setting a background drawable.
            view.setBackgroundDrawable(background);
        }
    }

	/**
	 * Wrapper for the multitude of ways to set the layer type for a {@link View} depending on the
	 * API level.
	 * 
	 * @param view The {@link View} to set the layer type for.
	 * @param type The layer type to set.
	 */
	public static void setLayerTypeCompat(View view, int type) {
		// Layer types do not exist below Honeycomb, so the call does nothing there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombViewImpl.setLayerType(view, type);
		}
	}
}

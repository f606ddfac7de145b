package tv.yixia.bbgame.monkeywidget;

import android.widget.ImageView;

import app.image2.ImageLoaderHolder;

/**
 * Small helpers of the monkey menu: a number given as text, and loading an icon url.
 */
public final class Utils {

    private Utils() {
    }

    public static int getInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void loadImage(String url, ImageView imageView) {
        ImageLoaderHolder.getDelegate().load(imageView.getContext(), imageView, url);
    }
}

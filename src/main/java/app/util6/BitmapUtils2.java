package app.util6;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the launcher shortcut icon.
 */
public final class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /**
     * Scales the bitmap so that its longer side is {@code size} pixels, keeping its proportions.
     */
    public static Bitmap scale(Bitmap source, int size) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= 0 || height <= 0) {
            return source;
        }
        float ratio = (float) size / Math.max(width, height);
        int w = Math.max(1, Math.round(width * ratio));
        int h = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}

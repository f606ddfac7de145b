package video.yixia.tv.lab.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import video.yixia.tv.lab.utils.BitmapUtils;

/** Blurred backgrounds made from an image file. */
public final class Blur {

    /** The image is shrunk to 1/SCALE of the view before blurring; the view stretches it back. */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    private Blur() {
    }

    /**
     * Decodes the image at {@code path} small (for the size of {@code imageView}) and blurs it.
     * Null when there is no such file or it cannot be decoded. Meant for a worker thread.
     */
    public static Bitmap scaleBlurBitmap(String path, ImageView imageView) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        int reqWidth = imageView != null && imageView.getWidth() > 0 ? imageView.getWidth() / SCALE : 90;
        int reqHeight = imageView != null && imageView.getHeight() > 0 ? imageView.getHeight() / SCALE : 160;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, Math.max(1, reqWidth), Math.max(1, reqHeight));
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        return boxBlur(source, RADIUS);
    }

    /** A mutable copy of {@code source} blurred with two horizontal and vertical box passes. */
    public static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pixels, tmp, w, h, radius, true);
            blurLine(tmp, pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int value = (int) ((a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n));
                if (horizontal) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}

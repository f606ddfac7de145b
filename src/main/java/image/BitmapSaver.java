/*
 * Saves a bitmap to the file at a path, creating missing parent folders first, and returns false
 * for an empty path, a null or recycled bitmap, a folder that cannot be made or an I/O error, else
 * whatever compress reports.
 */
package image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a bitmap to a file: PNG for a ".png" path, else JPEG at quality 90. */
public class BitmapSaver {

    public static boolean save(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent, so no folder is made and the file lands relative to the
        // working directory.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The check ignores case, so "a.PNG" is written as PNG; for PNG the quality 90 has no
        // effect.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}

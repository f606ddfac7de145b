// Stand-in for uCrop's crop-and-save callback (BitmapCropCallback) under the obfuscated name the code calls.
package ek;

import android.net.Uri;

public interface a_2 {
    /** The cropped image was written to resultUri; offset and size are in the source image's pixels. */
    void a(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void a(Throwable t);
}

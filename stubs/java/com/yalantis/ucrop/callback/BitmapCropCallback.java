// Stand-in for uCrop's crop-and-save callback, in the fork's form (five-argument onBitmapCropped).
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    /** The cropped image was written to resultUri; offset and size are in the source image's pixels. */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}

/*
 * cropToBitmap calls exactly one of these before it returns.
 */
package com.yixia.video.videoeditor.uilibs.nocropper;

import android.graphics.Bitmap;

/** The result of CropperView.cropToBitmap. */
public interface CropCallback {

    void onCropped(Bitmap bitmap);

    void onCropFailed();
}

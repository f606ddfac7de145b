package com.yixia.ui.image;

import android.net.Uri;

/**
 * How loading a picture into an ImageWrapper goes.
 */
public interface ImageLoadListener {

    void onLoadStart(ImageWrapper view, Uri uri);

    void onLoadSuccess(ImageWrapper view, Uri uri);

    void onLoadFailure(ImageWrapper view, Uri uri);
}

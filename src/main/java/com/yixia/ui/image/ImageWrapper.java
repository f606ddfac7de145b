package com.yixia.ui.image;

import android.net.Uri;
import android.view.View;

/**
 * A view that shows a picture by its address; type 0 as it is, 1 rounded corners, 2 a circle.
 */
public interface ImageWrapper {

    View getView();

    void setImageURI(Uri uri, int type);

    /** Loads the picture at the given size and tells the listener how the load goes. */
    void setImageWithCallBack(int width, int height, Uri uri, ImageLoadListener listener, int type);
}

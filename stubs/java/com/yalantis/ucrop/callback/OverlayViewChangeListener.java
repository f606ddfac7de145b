// Stand-in for uCrop's OverlayViewChangeListener.
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    /** The crop frame moved; cropRect is in the overlay's (and the image view's) coordinates. */
    void onCropRectUpdated(RectF cropRect);
}

// Stand-in for uCrop's OverlayViewChangeListener under the obfuscated name the code calls.
package ek;

import android.graphics.RectF;

public interface d_2 {
    /** The crop frame moved; cropRect is in the overlay's (and the image view's) coordinates. */
    void a(RectF cropRect);
}

package crop;

import android.graphics.RectF;

/** Told when the crop frame over the video moves or takes another ratio. */
public interface OverlayChangeListener {

    /** cropRect: the frame, in the overlay's coordinates. */
    void onCropRectUpdated(RectF cropRect);
}

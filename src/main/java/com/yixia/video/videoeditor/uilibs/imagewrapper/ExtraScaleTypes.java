package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Fresco scale types of the app's own.
 */
public class ExtraScaleTypes {

    /** Scales the picture to the view's width and lines it up with the view's top-left corner. */
    public static final ScalingUtils.ScaleType FIT_X_START = new ScalingUtils.AbstractScaleType() {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                     float focusX, float focusY, float scaleX, float scaleY) {
            outTransform.setScale(scaleX, scaleX);
            outTransform.postTranslate(parentRect.left, parentRect.top);
        }

        @Override
        public String toString() {
            return "fit_x_start";
        }
    };
}

// Stand-in for uCrop's GestureCropImageView (the served uCrop 2.2.0 does not fit the fork: no TapeView
// or setFreestyleCropMode, and a three-argument onBitmapCropped): holds the crop frame and aspect ratio,
// rotates the image and writes the framed part to the output file.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {

    private final RectF mCropRect = new RectF();
    private boolean mScaleEnabled = true;
    private boolean mRotateEnabled = true;
    private float mLastAngle;
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;
    OverlayView mOverlayView;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mImageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mImageMatrix);
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** A drag moves the image under the frame; two fingers scale and turn it while enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        if (event.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (mRotateEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                postRotate(angle - mLastAngle);
            }
            mLastAngle = angle;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            mImageMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            setImageMatrix(mImageMatrix);
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
    }

    /** 0 keeps the frame free; otherwise the frame takes width / height = ratio. */
    public void setTargetAspectRatio(float ratio) {
        if (mOverlayView != null) {
            mOverlayView.setTargetAspectRatio(ratio);
        }
    }

    /** Puts the image back so that it fills the view at its angle. */
    public void setImageToWrapCropBounds() {
        fitImage();
    }

    /** Crops the framed part of the image and saves it to the output uri. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            if (mBitmap == null || mOutputUri == null) {
                throw new IllegalStateException("no image to crop");
            }
            RectF frame = mCropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : new RectF(mCropRect);
            Matrix inverse = new Matrix();
            mImageMatrix.invert(inverse);
            RectF inImage = new RectF(frame);
            inverse.mapRect(inImage);
            inImage.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            float scale = inImage.width() / Math.max(frame.width(), 1f);
            int width = Math.max(1, Math.round(frame.width() * scale));
            int height = Math.max(1, Math.round(frame.height() * scale));
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.scale(scale, scale);
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(mImageMatrix);
            canvas.drawBitmap(mBitmap, 0, 0, null);
            try (OutputStream os = getContext().getContentResolver().openOutputStream(mOutputUri)) {
                out.compress(format, quality, os);
            }
            callback.onBitmapCropped(mOutputUri, Math.round(inImage.left), Math.round(inImage.top), width, height);
        } catch (Throwable t) {
            callback.onCropFailure(t);
        }
    }
}

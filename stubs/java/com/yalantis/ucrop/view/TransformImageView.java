// Stand-in for uCrop's TransformImageView (the served uCrop 2.2.0 does not fit the fork: no TapeView or
// setFreestyleCropMode, and a three-argument onBitmapCropped): an ImageView showing a bitmap through a
// matrix that it rotates and scales.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class TransformImageView extends ImageView {

    protected Bitmap mBitmap;
    protected Uri mOutputUri;
    protected final Matrix mImageMatrix = new Matrix();
    protected float mAngle;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Loads the input image and remembers where the cropped one goes. */
    public void setImageUri(Uri input, Uri output) {
        mOutputUri = output;
        try (InputStream in = getContext().getContentResolver().openInputStream(input)) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            mBitmap = null;
        }
        mAngle = 0;
        setImageBitmap(mBitmap);
        fitImage();
    }

    public float getCurrentAngle() {
        return mAngle;
    }

    /** Rotates the image about the view's centre. */
    public void postRotate(float degrees) {
        mAngle += degrees;
        mImageMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mImageMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the image scaled to fit the view, at the current angle. */
    protected void fitImage() {
        mImageMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
            mImageMatrix.postScale(scale, scale);
            mImageMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f, (getHeight() - mBitmap.getHeight() * scale) / 2f);
            mImageMatrix.postRotate(mAngle, getWidth() / 2f, getHeight() / 2f);
        }
        setImageMatrix(mImageMatrix);
    }
}

/*
 * Image view used for editing a single bitmap. It scales the bitmap to the view width through the
 * image matrix and draws a border just inside its bounds. Saturation, brightness, contrast, alpha
 * and flip state are kept in an ImageEditor helper, which also builds the paint filters and writes
 * the files. The helper must be set with setDotToolsHelperExt before a bitmap or size arrives,
 * because updateScale reads it. Cropping renders on whatever helper.submit uses and posts the
 * result back to the UI thread. Saving and exporting redraw the bitmap with the current paint into
 * a new full-size bitmap.
 */
package com.kg.v1.index.dot.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.File;

import app.crop.ImageEditor;

public class DotImageView extends AppCompatImageView {

    /**
     * 边框画笔
     */
    public Paint borderPaint;

    /**
     * 边框宽度
     */
    public float strokeWidth = 4f;

    /**
     * 边框范围
     */
    public RectF borderRect;

    /**
     * 伸缩矩阵
     */
    public Matrix scaleMatrix = new Matrix();

    /**
     * 视图编辑器
     */
    public ImageEditor helper;

    public DotImageView(Context context) {
        this(context, null);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setColor(Color.parseColor("#FFDA00"));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is inset by half of this width in onSizeChanged.
        borderPaint.setStrokeWidth(strokeWidth);

        borderRect = new RectF();
    }

    private void updateScale() {
        // Acts only on a BitmapDrawable once the view has a width.
        if (getDrawable() != null && getWidth() > 0 && getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // Uniform scale fitted to the view width. For example, a 1080-wide view and a 540-wide
            // bitmap give 2.0 on both axes.
            float scale = 1f * getWidth() / bitmap.getWidth();
            scaleMatrix.reset();
            scaleMatrix.setScale(scale, scale);
            // When flipped, the image is mirrored about x = 0 and then shifted right by the view
            // width, so it lands back inside 0..width.
            if (helper.isFlipped()) {
                scaleMatrix.postScale(-1f, 1f);
                scaleMatrix.postTranslate(getWidth(), 0);
            }
            applyMatrix();
        }
    }

    private void applyMatrix() {
        this.setImageMatrix(scaleMatrix);
    }

    /**
     * 滤镜
     */
    public void applyEffect(final int applyType, final int value) {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        // Type 0 is saturation, 1 brightness and 2 contrast. Any other type skips the setter but
        // is still passed to applyFilter.
        switch (applyType) {
            case 0:
                helper.setSaturation(value);
                break;
            case 1:
                helper.setBrightness(value);
                break;
            case 2:
                helper.setContrast(value);
                break;
        }

        // The filter goes on the drawable's own paint, so the ImageView draws it without a redraw
        // of its own.
        Paint paint = ((BitmapDrawable) getDrawable()).getPaint();

        helper.applyFilter(paint, applyType);
        invalidate();
    }

    /**
     * 透明度
     */
    public void setCanvasAlpha(int value) {
        if (getDrawable() == null) {
            return;
        }
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        helper.setAlpha(value);
        // The drawable gets the alpha the helper derives, not the raw value.
        int alpha = helper.getPaintAlpha();
        ((BitmapDrawable) getDrawable()).getPaint().setAlpha(alpha);
        invalidate();
    }

    public void setDotToolsHelperExt(ImageEditor helper) {
        this.helper = helper;
    }

    /**
     * 重置
     */
    public void resetAdjustments() {
        // Sets brightness, contrast and saturation to 0 in turn. It does nothing unless the
        // drawable is a BitmapDrawable.
        applyEffect(1, 0);
        applyEffect(2, 0);
        applyEffect(0, 0);
    }


    /**
     * 获取当前修改好的bitmap
     */
    private Bitmap getCurrentModifyBitmap() {
        if (getDrawable() == null) {
            return null;
        }
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Paint paint = ((BitmapDrawable) getDrawable()).getPaint();
        // The output uses the bitmap's own pixel size, not the view size.
        Bitmap modifyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(modifyBitmap);
        // A copy of the drawable's paint, so its alpha and color filter are baked into the pixels.
        Paint p = new Paint(paint);
        Matrix matrix = new Matrix();
        matrix.set(getImageMatrix());
        // setScale replaces the whole matrix with a 1:1 scale, so the view's scaling does not
        // reach the output.
        matrix.setScale(1, 1); // reset
        if (helper.isFlipped()) {
            // Mirrors about the bitmap width so the saved image matches what is on screen when
            // flipped.
            matrix.postScale(-1f, 1f);
            matrix.postTranslate(bitmap.getWidth(), 0);
        }
        canvas.drawBitmap(bitmap, matrix, p);
        return modifyBitmap;
    }

    /**
     * 保存修改好的图片
     */
    public File saveModifiedImage() {
        // Returns null when there is no BitmapDrawable; otherwise it saves the redrawn bitmap and
        // returns the helper's backup file.
        Bitmap bitmap = getCurrentModifyBitmap();
        if (bitmap == null) {
            return null;
        }
        helper.saveBitmap(bitmap);
        return helper.getBackupFile();
    }

    /**
     * 水平翻转
     */
    public void flipHorizontally() {
        helper.toggleFlip();
        // Mirrors the current matrix around the view width. Doing it twice restores it, since x
        // goes to width - x and then back to x.
        scaleMatrix.postScale(-1f, 1f);
        scaleMatrix.postTranslate(getWidth(), 0);
        applyMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() != null) {
            // The border is drawn only when there is an image.
            canvas.drawRect(borderRect, borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Rect rect = new Rect();
        getDrawingRect(rect);
        borderRect.set(rect);
        // Half-stroke inset keeps the whole stroke inside the view. For example, a 0..100 rect
        // becomes 2..98, and the 4-pixel stroke then covers 0..100.
        borderRect.inset(borderPaint.getStrokeWidth() / 2, borderPaint.getStrokeWidth() / 2);

        updateScale();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Rescaling on every new bitmap also sizes the cropped result posted by cropRotatedBitmap.
        updateScale();
    }

    /**
     * 裁剪
     */
    public void cropRotatedBitmap(final int x, final int y, final int width, final int height, final float angle) {
        if (getDrawable() == null) {
            return;
        }
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        final Runnable renderTask = new Runnable() {
            @Override
            public void run() {
                Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
                // A pending flip is baked into the pixels and the flag is cleared, so the crop
                // rectangle applies to the mirrored image.
                if (getHelper(DotImageView.this).isFlipped()) {
                    getHelper(DotImageView.this).toggleFlip();
                    Bitmap updated = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
                    Canvas canvas = new Canvas(updated);
                    Matrix matrix = new Matrix();
                    matrix.setScale(-1f, 1f);
                    matrix.postTranslate(updated.getWidth(), 0);
                    canvas.drawBitmap(source, matrix, null);
                    source = updated;

                    canvas.setBitmap(null);
                }

                RectF source_rec = new RectF();
                source_rec.top = 0;
                source_rec.left = 0;
                source_rec.right = source.getWidth();
                source_rec.bottom = source.getHeight();
                Matrix matrix = new Matrix();
                RectF bounds_bitmap_rotated = new RectF();
                matrix.setRotate(angle);
                // Maps the source bounds through the rotation about the origin. For example,
                // 100x50 rotated 90 gives left -50, top 0, right 0, bottom 100, so the rotated
                // bitmap is 50x100.
                matrix.mapRect(bounds_bitmap_rotated, source_rec);

                Bitmap rotated = Bitmap.createBitmap((int) bounds_bitmap_rotated.width(), (int) bounds_bitmap_rotated.height(), source.getConfig());
                Canvas canvas = new Canvas(rotated);

                int dx = Math.round(bounds_bitmap_rotated.left < 0 ? Math.abs(bounds_bitmap_rotated.left) : 0);
                int dy = Math.round(bounds_bitmap_rotated.top < 0 ? Math.abs(bounds_bitmap_rotated.top) : 0);
                int overflowX = Math.round(bounds_bitmap_rotated.right > bounds_bitmap_rotated.width() ? bounds_bitmap_rotated.width() - bounds_bitmap_rotated.right : 0);
                int overflowY = Math.round(bounds_bitmap_rotated.bottom > bounds_bitmap_rotated.height() ? bounds_bitmap_rotated.height() - bounds_bitmap_rotated.bottom : 0);
                // A negative left or top is shifted back to zero; otherwise the overflow term is
                // used. In the 90-degree case dx is 50 and dy is 0, which moves the image into the
                // canvas.
                matrix.postTranslate(dx != 0 ? dx : overflowX, dy != 0 ? dy : overflowY);
                canvas.drawBitmap(source, matrix, null);
                // x, y, width and height are in rotated-bitmap pixels; Bitmap.createBitmap throws
                // if the rectangle goes past its bounds.
                final Bitmap croppedBitmap = Bitmap.createBitmap(rotated, x, y, width, height);

                canvas.setBitmap(null);

                // View.post returns to the UI thread. The new drawable has a fresh paint, so the
                // helper's alpha and color filter are applied again.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(croppedBitmap);
                        Paint paint = ((BitmapDrawable) getDrawable()).getPaint();
                        paint.setAlpha(getHelper(DotImageView.this).getPaintAlpha());
                        if (getHelper(DotImageView.this).getColorFilter() != null) {
                            paint.setColorFilter(new ColorMatrixColorFilter(getHelper(DotImageView.this).getColorFilter()));
                        }
                        invalidate();
                    }
                });
            }
        };
        helper.submit(renderTask);
    }

    /**
     * 写入文件
     */
    public File exportFile() {
        // Redraws and writes only when the helper reports changes; otherwise it returns the
        // existing image file as it is.
        if (helper.hasChanges()) {
            Bitmap bitmap = getCurrentModifyBitmap();
            if (bitmap == null) {
                return null;
            }
            helper.writeBitmap(bitmap);
        }
        return helper.getDotImageFile();
    }

    /**
     * Static accessor that the anonymous runnables in cropRotatedBitmap use to reach the helper.
     */
    public static ImageEditor getHelper(DotImageView updated) {
        return updated.helper;
    }

}

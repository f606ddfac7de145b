package com.yixia.video.videoeditor.uilibs.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Shows a picture in a square and crops it to that square. In crop mode (the start) the picture
 * fills the square and its middle is kept; toggled, the whole picture fits inside the square on
 * the view's background colour. rotateImage turns the shown picture. In a multi-pick each added
 * picture is kept with its rotation, and getAllSelectedBitmap crops them all in the order added.
 */
public class CropperView extends ImageView {

    private String imagePath;
    private int rotation;
    private Bitmap bitmap;
    private boolean fitMode = false;
    private boolean touchEnabled = true;
    private final Map<String, Integer> selected = new LinkedHashMap<>();

    public CropperView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setEnableTouchEvent(boolean enable) {
        this.touchEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    /** Shows the picture at path turned by rotation degrees, replacing the one shown. */
    public void setImage(String path, int rotation) {
        this.imagePath = path;
        this.rotation = rotation;
        show();
    }

    /** Adds the picture to the multi-pick and shows it. */
    public void addImage(String path, int rotation) {
        selected.put(path, rotation);
        setImage(path, rotation);
    }

    public void removeImage(String path) {
        selected.remove(path);
    }

    public void clearSelectedImages() {
        selected.clear();
    }

    public void rotateImage(int degrees) {
        if (imagePath == null) {
            return;
        }
        rotation = (rotation + degrees) % 360;
        if (selected.containsKey(imagePath)) {
            selected.put(imagePath, rotation);
        }
        show();
    }

    public void toggleCropMode() {
        fitMode = !fitMode;
        setScaleType(fitMode ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    public void cropToBitmap(CropCallback callback) {
        Bitmap cropped = bitmap == null ? null : crop(bitmap);
        if (cropped == null) {
            callback.onCropFailed();
        } else {
            callback.onCropped(cropped);
        }
    }

    /** Each picture of the multi-pick, loaded, turned and cropped, in the order added. */
    public Observable<Bitmap> getAllSelectedBitmap() {
        final List<Map.Entry<String, Integer>> images = new ArrayList<>(selected.entrySet());
        return Observable.a(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                for (Map.Entry<String, Integer> image : images) {
                    Bitmap source = load(image.getKey(), image.getValue());
                    if (source == null) {
                        subscriber.onError(new IllegalStateException("unreadable " + image.getKey()));
                        return;
                    }
                    subscriber.onNext(crop(source));
                }
                subscriber.onCompleted();
            }
        });
    }

    private void show() {
        bitmap = load(imagePath, rotation);
        setImageBitmap(bitmap);
    }

    private static Bitmap load(String path, int rotation) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null || rotation % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** Crop mode keeps the middle square; fit mode draws the whole picture centred on a square of the background colour. */
    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (!fitMode) {
            int side = Math.min(width, height);
            return Bitmap.createBitmap(source, (width - side) / 2, (height - side) / 2, side, side);
        }
        int side = Math.max(width, height);
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            canvas.drawColor(((ColorDrawable) background).getColor());
        }
        int left = (side - width) / 2;
        int top = (side - height) / 2;
        canvas.drawBitmap(source, new Rect(0, 0, width, height), new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return square;
    }
}

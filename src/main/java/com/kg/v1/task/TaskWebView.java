/*
 * Web view that can paint a full-width background image over its web content and reports single
 * taps to a listener. BitmapLoadTask decodes the image from a raw resource on a ThreadPools
 * worker, downsamples it toward half the screen width and keeps it in a static weak reference
 * shared by all instances. init preloads that image, and setMaskEnable either reuses the cached
 * copy or loads it and applies it. Applying goes through post so setMask runs on the view's
 * thread, and dispatchDraw paints the image after the web content whenever maskEnabled is true.
 */
package com.kg.v1.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanveto.player.R;
import com.kg.v1.webview.xwebview.BBWebView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import video.yixia.tv.lab.thread.ThreadPools;

import app.AppContext;

public class TaskWebView extends BBWebView implements GestureDetector.OnGestureListener {

    /**
     * Decodes the image when the cache is empty or recycled and stores it in the cache, then hands
     * it to the view when applyToView is true; a view already collected ends the task before any
     * decode.
     */
    public static class BitmapLoadTask implements Runnable {

        /**
         * Static and weak: shared by every instance and cleared by the collector once no view's
         * maskBitmap holds the bitmap, after which the next load decodes again.
         */
        public static WeakReference<Bitmap> cache = null;

        public WeakReference<TaskWebView> viewRef;

        public boolean applyToView;

        public BitmapLoadTask(TaskWebView view, boolean applyToView) {
            viewRef = new WeakReference<>(view);
            this.applyToView = applyToView;
        }

        /**
         * Returns null for an empty, collected or recycled entry, which setMaskEnable takes as the
         * cue to start a load.
         */
        public static Bitmap getCachedBitmap() {
            Bitmap bitmap = null;
            if (cache != null) {
                bitmap = cache.get();
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = null;
                }
            }
            return bitmap;
        }

        @Override
        public void run() {
            try {
                if (viewRef == null)
                    return;
                TaskWebView view = viewRef.get();
                if (view == null)
                    return;

                Bitmap bitmap = null;
                if (cache != null) {
                    bitmap = cache.get();
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    // Two-pass decode: the first pass reads only the dimensions into options, and
                    // the second decodes pixels in RGB_565 at the computed sample size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(
                            AppContext.getContext().getResources(),
                            R.raw.kg_task_center_default_bg_dmodel,
                            options
                    );
                    int sampleSize = calculateSampleSize(options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    InputStream is = AppContext.getContext().getResources().openRawResource(R.raw.kg_task_center_default_bg_dmodel);
                    try {
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                    } finally {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }

                    if (bitmap != null) {
                        // The previous reference is cleared before the new one replaces it.
                        if (cache != null) {
                            cache.clear();
                        }
                        cache = new WeakReference<>(bitmap);
                    }
                }

                if (bitmap == null)
                    return;

                if (applyToView) {
                    applyMask(view, bitmap);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Target width is half the screen width. Example: a 1080-pixel screen gives 540, so an image
     * 1500 wide gets round(2.78) = 3, one 1080 wide gets 2, and one 540 wide or narrower keeps 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int inSampleSize = dm.widthPixels / 2;
        if (options.outWidth > inSampleSize) {
            sampleSize = Math.round((float) options.outWidth / inSampleSize);
        }
        return sampleSize;
    }

    /**
     * Posts to the view so setMask runs on the view's thread rather than on the worker that
     * decoded the bitmap.
     */
    public static void applyMask(final TaskWebView webView, final Bitmap bitmap) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.setMask(bitmap);
            }
        });
    }

    public GestureDetector gestureDetector;

    public Paint paint;

    public Rect clipRect;

    public Bitmap maskBitmap = null;

    public boolean pending = false;

    public boolean maskEnabled = true;

    public OnWebClickListener clickListener;

    public String tag = "TaskWebView";
    /**
     * While true, setMask ignores new bitmaps.
     */
    public boolean locked = false;
    public Rect hitRect = new Rect();

    public TaskWebView(Context context) {
        super(context);
        init();
    }

    public TaskWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(this);
        paint = new Paint();
        //预先在后台加载背景图并缓存
        ThreadPools.getInstance().post(new BitmapLoadTask(this, false));
    }

    private void recycleMask() {
        maskBitmap = null;
    }

    /**
     * Does nothing while locked; otherwise swaps in the bitmap and requests a redraw.
     */
    private void setMask(Bitmap bitmap) {
        if (locked) {
            return;
        }
        recycleMask();
        maskBitmap = bitmap;
        // postInvalidate works from any thread.
        postInvalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // 先绘制webview内容，再在其上绘制遮罩
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
        if (maskEnabled) {
            drawMask(canvas);
        }
    }

    /**
     * The destination rect runs from 0 to the hit rect's right edge and keeps the bitmap's aspect
     * ratio; it is computed on the first draw with a mask and reused afterwards. Example: a
     * 540x960 bitmap with right edge 1080 scales by 2, giving a rect 1920 pixels tall starting at
     * the clip top.
     */
    private void drawMask(Canvas canvas) {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.save();
            getHitRect(hitRect);
            if (clipRect == null) {
                clipRect = new Rect(0,
                        canvas.getClipBounds().top,
                        hitRect.right,
                        (int) (canvas.getClipBounds().top
                                + maskBitmap.getHeight() * ((float) hitRect.right / maskBitmap.getWidth())
                        )
                );
            }

            // White covers the web content first, so any area outside the bitmap's rect shows
            // white instead of the page.
            canvas.drawColor(Color.WHITE);

            canvas.drawBitmap(maskBitmap, null, clipRect, paint);
            canvas.restore();

        }
    }

    /**
     * Enabling uses the current bitmap, else the cached one, else starts a load that applies the
     * image when done. Disabling drops the view's reference, which lets the shared cache be
     * collected, and redraws without the mask.
     */
    public void setMaskEnable(boolean ma) {
        maskEnabled = ma;
        if (maskEnabled) {
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                maskBitmap = BitmapLoadTask.getCachedBitmap();
                if (maskBitmap != null) {
                    postInvalidate();
                } else {
                    ThreadPools.getInstance().post(new BitmapLoadTask(this, true));
                }
            } else {
                postInvalidate();
            }
        } else {
            recycleMask();
            postInvalidate();
        }
    }

    /**
     * Feeds the detector for tap detection but returns the web view's own result, so the page
     * still receives every touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Returning true lets the detector follow the gesture through to onSingleTapUp.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Notifies the listener on each single tap; onTouchEvent ignores this return value.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (clickListener != null) {
            clickListener.onClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnWebClickListener {
        void onClick();
    }

    public void setmOnWebClickListener(OnWebClickListener listener) {
        this.clickListener = listener;
    }

}

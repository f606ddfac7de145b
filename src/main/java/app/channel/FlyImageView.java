/*
 * Puts a snapshot of a view, or a given bitmap, on top of an activity's window so it can be
 * animated above the normal layout. attachView and attachBitmap create the view, give it its image
 * and add it to the decor view with wrap-content size. startFly then runs a 230 ms translation and
 * reports start and end to an optional AnimListener. When the animation ends, the view removes
 * itself and recycles its bitmap unless the listener's onFlyEnd returns true. The bitmap field is
 * shared state: onMeasure sizes the view from it and release() recycles it.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 将指定view的截图浮在窗口上层，便于添加各种效果和动画。
 */
public class FlyImageView extends ImageView {
    /**
     * Image currently shown, set only through setImageBitmap; onMeasure sizes the view from it and
     * release() recycles it.
     */
    public Bitmap bitmap;

    /**
     * Window position of the constructor's view, index 0 is x and index 1 is y, taken once at
     * construction; both attach methods pass the decor view here.
     */
    public int[] location = new int[2];
    public AnimListener animListener;
    /**
     * Holds the parent this view was added to, not the captured view: the attach methods pass the
     * decor view, and release() removes this view from it.
     */
    public View sourceView;

    public FlyImageView(Context context,View sourceView) {
        super(context);
        this.sourceView = sourceView;
        sourceView.getLocationInWindow(location);
    }
    /**
     * 返回一个View在窗口中的位置
     *
     * @param targetView 目标View
     * @return size 0 X 1 Y
     */
    public static int[] locationOf(View targetView) {
        // A new array is made on each call, so callers can keep the result without it being
        // overwritten.
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        return location;
    }
    /**
     * 动画开始结束监听
     */
    public static abstract class AnimListener {
        public void onFlyStart(View view) {
        }
        /**
         * 动画执行中
         *
         * @param flyView  执行的View
         * @param progress 动画执行的进度
         */
        public void onFlyProgress(View flyView, float progress) {
        }
        /**
         * 动画结束
         *
         * @param flyView 执行的View
         * @return 是否不释放资源，如果要复用该FlyImageView，可传True，复用时需自行调用{@link FlyImageView#release()}
         */
        public boolean onFlyEnd(View flyView) {
            // The default false lets startFly clear the animation and call release(), which
            // removes the view and recycles its bitmap.
            return false;
        }
    }

    public void setDisplayView(View displayView) {
        // captureView returns null when the view yields no drawing cache; the bitmap field is then
        // null and onMeasure falls back to the ImageView measurement.
        setImageBitmap(captureView(displayView));
    }

    /**
     * @param bitmap 自己生成的图像
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Stored after the super call so onMeasure and release() work on the image actually
        // displayed.
        this.bitmap = bitmap;
    }

    /**
     * 设置动画开始，与动画完成后的监听
     *
     * @param animListener
     */
    public void setmAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }
    /**
     * 开始执行飞动画
     */
    public void startFly(int x1, int y1, int x2, int y2) {

        // TranslateAnimation takes (fromX, toX, fromY, toY) deltas relative to the view's layout
        // position. The attach methods add the view with no offset, so for example startFly(0, 0,
        // 300, 500) moves it from the decor view's origin to (300, 500).
        final TranslateAnimation animation = new TranslateAnimation(x1, x2 , y1, y2 );
        animation.setDuration(230);
        // MATRIX draws the bitmap at its pixel size without fitting, which matches onMeasure
        // sizing the view to the bitmap.
        this.setScaleType(ScaleType.MATRIX);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null) {
                    animListener.onFlyStart(FlyImageView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is cleaned up when there is no listener or when onFlyEnd returns false;
                // a true return keeps the view attached, and the caller must then call release()
                // itself.
                if (animListener == null || !animListener.onFlyEnd(FlyImageView.this)) {
                    FlyImageView.this.clearAnimation();
                    release();
                }
            }
        });
        this.startAnimation(animation);
    }

    /**
     * 应用属性变化，与动画开始结束回调
     *
     * @param p      动画的进度
     * @param startX 动画起始x坐标
     * @param startY 动画起始y坐标
     * @param endX   动画终点x坐标
     * @param endY   动画终点y坐标
     */
    private void applyTranslation(int startX, int startY, int endX, int endY, float p) {

        if (p <= 1.0f) {

            this.setTranslationX(startX + (endX - startX) * p);
            this.setTranslationY(startY + (endY - startY) * p);
            if (p == 0 && animListener != null) {
                animListener.onFlyStart(this);
            }
        }
        if (p == 1.3f) { // end animation
            if (animListener == null || !animListener.onFlyEnd(this)) {
                this.clearAnimation();
                release();
            }
        }
    }
    /**
     * 从父视图中移除自身并释放Bitmap
     */
    public void release() {
        // The cast needs sourceView to be the ViewGroup this view was added to, as both attach
        // methods arrange.
        ViewGroup sourceParentView = (ViewGroup) sourceView;
        sourceParentView.removeView(FlyImageView.this);
        // The fields are cleared only when a bitmap is present, so a view that never had an image
        // keeps its listener and parent reference after removal.
        if (bitmap != null) {
            bitmap.recycle();
            sourceView = null;
            animListener = null;
            bitmap = null;
        }
    }

    /**
     * 启动通过展示View，来吊起源View的替代layer
     *
     * @param activity    当前Activity
     * @param sourceView  源View
     */
    public static FlyImageView attachView(Activity activity, View sourceView) {
        ViewGroup holderView = (ViewGroup) activity.getWindow().getDecorView();
        // The captured view is only drawn into a bitmap; the constructor gets the decor view,
        // which becomes the parent that release() removes from.
        FlyImageView flyImageView = new FlyImageView(activity, holderView);
        flyImageView.setDisplayView(sourceView);
        // WRAP_CONTENT lets onMeasure give the view exactly the bitmap's width and height.
        holderView.addView(flyImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return flyImageView;
    }

    /**
     * 启动通过Bitmap，来吊起源View的替代layer
     *
     * @param imageBitmap 要进行图片显示的bitmap
     */
    public static FlyImageView attachBitmap(Activity activity, Bitmap imageBitmap) {
        ViewGroup holderView = (ViewGroup)activity.getWindow().getDecorView();
        FlyImageView flyView = new FlyImageView(activity, holderView);
        // The caller's bitmap is stored without copying, so release() recycles that same object.
        flyView.setImageBitmap(imageBitmap);
        holderView.addView(flyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return flyView;
    }


    /**
     * 利用DrawCache获取生成View的Bitmap
     *
     * @param v 用于生成bitmap的View
     */
    public Bitmap captureView(View v) {
        // Drawing is forced into a cache bitmap; true asks for the auto-scaled version, and the
        // same flag is passed to getDrawingCache so the same cache is read.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap drawingCache = v.getDrawingCache(true);
        // The cache is copied before it is recycled below, so the returned bitmap does not depend
        // on the view's cache.
        Bitmap bitmap = copyBitmap(drawingCache);
        if (drawingCache != null && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }
        // Caching is switched off again so the view returns to normal drawing.
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }
    private Bitmap copyBitmap(Bitmap dawingCache) {
        if (dawingCache == null) {
            return null;
        }
        int width = dawingCache.getWidth();
        int height = dawingCache.getHeight();
        // One ARGB_8888 pixel takes 4 bytes, so a 200 by 80 view gives a copy of 200 * 80 * 4 =
        // 64000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            Rect src = new Rect(0, 0, width, height);
            Rect dst = src;
            canvas.drawBitmap(dawingCache, src, dst, null);
        }
        return bitmap;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The measure specs are ignored while a bitmap is set, so the parent's size limits do
            // not shrink or stretch the view.
            this.setMeasuredDimension(this.bitmap.getWidth(), this.bitmap.getHeight());
        }
    }

}

/*
 * Blurs an already cached image off the main thread and shows it in a single ImageView with a
 * fade-in. loadBlurred posts work to a shared thread pool, which resolves the cache file path for
 * the URL and scales and blurs it to fit the view. showBitmap then moves back to the main looper
 * through MainHandler to set the bitmap and animate alpha from 0 to 1.
 */
package app.common2;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import app.AppContext;
import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;

import video.yixia.tv.lab.extra.Blur;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 图片模糊处理包装类
 */
public class ImageBlurrer {
    public static final String TAG = "BlurWrapper";

    public ImageView imageView;

    public Handler handler;

    /**
     * 处理模糊的view和要展示的view为同一个
     */
    public ImageBlurrer(ImageView imageView) {
        this.imageView = imageView;
        // Bound to the main looper so the posted Runnables touch the view on the UI thread.
        handler = new MainHandler(this);
    }

    /**
     * 在后台线程对缓存图片做模糊处理后展示
     */
    public void loadBlurred(final String cacheUrl){
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Blur.scaleBlurBitmap(ImageLoader2.getInstance().getCachedFilePath(AppContext.getContext(), cacheUrl), imageView);
                showBitmap(bitmap);
            }
        });
    }

    /**
     * 展示
     */
    private void showBitmap(final Bitmap blurred) {
        // A null bitmap is dropped and the view keeps its current content.
        if (blurred==null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(blurred);
                fadeIn(false);
            }
        });
    }

    /**
     * 透明度动画，从0到1
     */
    private void fadeIn(boolean sound) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
        // The only call passes false, giving 800 ms; true would give 400 ms.
        animator.setDuration(sound ? 400 : 800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 主线程Handler，以弱引用持有外部对象
     */
    public static class MainHandler extends Handler{
        public WeakReference<ImageBlurrer> ownerRef;

        public MainHandler(ImageBlurrer owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }
    }
}

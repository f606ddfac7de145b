/*
 * Plays a frame animation on an ImageView. Each frame is a drawable resource with its own display
 * time; it is decoded off the main thread, set on the view, and the frames loop. FlipRunnable
 * reposts itself after each frame's duration and advances only while the view is shown. The loop
 * ends with OnFinishListener once running is false or the softly held view has been collected, and
 * it ends silently when the view is not shown. Decoding reuses one mutable bitmap through inBitmap
 * instead of allocating one per frame.
 */
package widget.flipper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ImageFlipper {

    private ArrayList<Frame> frames;

    /**
     * Starts at -1 so the first nextFrame returns frame 0.
     */
    private int index;

    private Handler handler;

    private SoftReference<ImageView> imageRef;

    private OnFinishListener onFinishListener;

    private OnFrameListener onFrameListener;

    private boolean running;

    /**
     * True while a loop is scheduled and the view was shown at its last tick; start uses it to
     * avoid posting a second loop.
     */
    private boolean paused;

    // 缓存bitmap
    private Bitmap cachedBitmap;

    public ImageFlipper(ImageView imageView) {
        setup(imageView);
    }

    /**
     * Advances and wraps: with 3 frames the index goes 0, 1, 2, 0; an empty list makes get throw.
     */
    private Frame nextFrame() {
        index++;

        if (index >= frames.size()) {
            index = 0;
        }

        return frames.get(index);
    }

    public void setFrame(int location, int duration, int resId) {
        frames.set(location, new Frame(duration, resId));
    }
    //暂停的时候需要同步处理
    public synchronized void stop() {
        // Only clears the flag; the pending tick sees it, ends the loop and calls onFinish, so the
        // current frame stays until then.
        running = false;
    }

    //重启的时候也需要同步
    public synchronized void start() {
        // With a loop already active, this only re-arms running; otherwise it posts a new loop
        // that continues from the current index.
        running = true;

        if (paused) {
            return;
        }

        handler.post(new FlipRunnable());
    }

    private void setup(ImageView imageView) {
        frames = new ArrayList<>();
        imageRef = new SoftReference<>(imageView);
        // Handler() binds to the calling thread's looper, so construction needs a thread with a
        // looper, normally the main thread.
        handler = new Handler();
        if (paused) {
            stop();
        }
        running = false;
        paused = false;
        index = -1;
    }

    public void addFrameAt(int index, int duration, int resId) {
        frames.add(index, new Frame(duration, resId));
    }

    public void addFrame(int duration, int resId) {
        frames.add(new Frame(duration, resId));
    }

    public void addFrames(int[] resIds, int duration) {
        for (int resId : resIds) {
            frames.add(new Frame(duration, resId));
        }
    }

    public void removeFrame(int location) {
        frames.remove(location);
    }

    public void clearFrames() {
        frames.clear();
    }

    public void setOnFinishListener(OnFinishListener l) {
        this.onFinishListener = l;
    }

    public void setOnFrameListener(OnFrameListener l) {
        this.onFrameListener = l;
    }

    public interface OnFrameListener {
        public void onFrame(int index);
    }

    public interface OnFinishListener {
        public void onFinish();
    }

    private class FlipRunnable implements Runnable {

        @Override
        public void run() {
            ImageView imageView = imageRef.get();

            // 防止imageView被回收
            if (!running|| imageView == null) {
                // Cleared so a later start posts a new loop.
                paused = false;

                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }

                return;
            }

            paused = imageView.isShown();

            // 判断不显示 就不展示
            if (imageView.isShown()) {
                Frame frame = nextFrame();
                LoadImageTask task = new LoadImageTask(imageView);

                task.execute(frame.getResId());

                // The next tick is timed from this posting, not from when the decode finishes.
                handler.postDelayed(FlipRunnable.this, frame.getDuration());
            }

        }
    }

    /**
     * Produces a drawable for a resource id and falls back to getDrawable when decoding fails or
     * runs out of memory.
     */
    private class LoadImageTask extends AsyncTask<Integer, Void, Drawable> {
        ImageView target;
        Context context;

        LoadImageTask(ImageView imageView) {
            target = imageView;
            context = imageView.getContext();
        }

        @SuppressLint("NewApi")
        @Override
        protected Drawable doInBackground(Integer... params) {
            //低于API 11时直接使用getDrawable
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                return context.getResources().getDrawable(params[0]);
            }
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inMutable = true;

                // bitmap不为空时 使用缓存 防止内存抖动
                if (cachedBitmap != null) {
                    // If the cached bitmap can't be reused for this resource, decoding throws and
                    // the catch falls back to getDrawable.
                    option.inBitmap = cachedBitmap;
                }

                // 解码bitmap
                cachedBitmap = BitmapFactory.decodeResource(context.getResources(), params[0], option);


                return new BitmapDrawable(context.getResources(), cachedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            return context.getResources().getDrawable(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);

            if (result != null) {
                target.setImageDrawable(result);
            }

            if (onFrameListener != null) {
                // Reports the shared index when decoding completes, which is the frame just
                // decoded unless another tick has advanced it in the meantime.
                onFrameListener.onFrame(index);
            }
        }

    }

    /**
     * Immutable pair of display time in ms, as passed to postDelayed, and a drawable resource id.
     */
    private class Frame {

        int duration;

        int resId;

        Frame(int duration, int resId) {
            this.duration = duration;
            this.resId = resId;
        }

        public int getDuration() {
            return duration;
        }

        public int getResId() {
            return resId;
        }
    }
}

package image.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.rastermillv2.FrameSequence;

/**
 * Plays a decoded FrameSequence (GIF): each frame is drawn into one bitmap taken from the pool and
 * shown for its delay, looping, while the drawable is visible; stop halts it, recycle gives the
 * bitmap back to the pool.
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {

    /** Where the frame bitmap comes from and goes back to. */
    public interface BitmapPool {
        Bitmap obtain(int width, int height);

        void release(Bitmap bitmap);
    }

    private final FrameSequence sequence;
    private final FrameSequence.State state;
    private final BitmapPool pool;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private int frameIndex;
    private boolean running;
    private boolean recycled;

    public GifDrawable(FrameSequence sequence, BitmapPool pool) {
        this.sequence = sequence;
        this.pool = pool;
        this.state = sequence.createState();
        this.frame = pool.obtain(sequence.getWidth(), sequence.getHeight());
        state.getFrame(0, frame, -1);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    /** Shows the next frame and schedules the one after it. */
    @Override
    public void run() {
        if (!running || recycled) {
            return;
        }
        int previous = frameIndex;
        frameIndex = (frameIndex + 1) % sequence.getFrameCount();
        long delay = state.getFrame(frameIndex, frame, previous);
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(delay, 20));
    }

    @Override
    public void start() {
        if (running || recycled || sequence.getFrameCount() < 2) {
            return;
        }
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis());
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Stops for good and hands the frame bitmap back; the drawable draws nothing after this. */
    public void recycle() {
        stop();
        if (!recycled) {
            recycled = true;
            state.destroy();
            pool.release(frame);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (restart || changed) {
            stop();
            start();
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return sequence.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return sequence.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

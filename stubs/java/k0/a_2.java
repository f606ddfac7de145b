// Stand-in for the image library's GIF drawable under its obfuscated name k0.a_2, as the feed's GIF
// autoplay (app.dallavo.DallaVoManager) calls it; it wraps the GifDrawable the served Glide 4.9.0 decodes
// (gv.e_2 hands the app's load listeners an a_2 for each GIF).
package k0;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

/**
 * A GIF that plays b(n) loops a run, tells its f_2 once a(n) runs have ended, and, after a(false),
 * goes back to the first frame when stopped, so the next start plays it from the beginning.
 */
public class a_2 extends Drawable implements Animatable, Drawable.Callback {

    /** Told when the GIF's animation has ended (see a(int)). */
    public interface f_2 {
        void a(a_2 drawable);
    }

    public final GifDrawable gif;

    private f_2 endCallback;
    private boolean keepFrameOnStop = true;
    private boolean rewindOnStart;
    private int runsPerCallback = 1;
    private int endedRuns;
    private int duration = -1;

    public a_2(GifDrawable gif) {
        this.gif = gif;
        gif.setCallback(this);
        gif.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                endedRuns++;
                if (endCallback != null && endedRuns % runsPerCallback == 0) {
                    endCallback.a(a_2.this);
                }
            }
        });
    }

    /** The listener told when the animation ends; null removes it. */
    public void a(f_2 callback) {
        this.endCallback = callback;
    }

    /** true: a stop leaves the current frame shown; false: a stop goes back to the first frame. */
    public void a(boolean keepFrame) {
        this.keepFrameOnStop = keepFrame;
    }

    /** How many runs end before the listener is told (at least one). */
    public void a(int runs) {
        this.runsPerCallback = Math.max(1, runs);
        this.endedRuns = 0;
    }

    /** How many loops one run plays. */
    public void b(int loops) {
        gif.setLoopCount(loops);
    }

    /** One loop's length in milliseconds, the sum of the frames' delays. */
    public int c() {
        if (duration < 0) {
            ByteBuffer data = gif.getBuffer().asReadOnlyBuffer();
            data.position(0);
            StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()),
                    new GifHeaderParser().setData(data).parseHeader(), data);
            int total = 0;
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                total += decoder.getDelay(i);
            }
            duration = total;
        }
        return duration;
    }

    @Override
    public void start() {
        if (rewindOnStart && !gif.isRunning()) {
            rewindOnStart = false;
            gif.startFromFirstFrame();
        } else {
            gif.start();
        }
    }

    @Override
    public void stop() {
        gif.stop();
        if (!keepFrameOnStop) {
            rewindOnStart = true;
        }
    }

    @Override
    public boolean isRunning() {
        return gif.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        gif.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        gif.setBounds(bounds);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        gif.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public int getIntrinsicWidth() {
        return gif.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return gif.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        gif.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        gif.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return gif.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

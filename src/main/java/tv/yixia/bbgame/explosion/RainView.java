/*
 * Animates falling bitmaps over the view. setConfig makes one Drop per bitmap and scatters each at
 * a random column above the top. Each onDraw moves every drop down by its speed, sends any drop
 * past the bottom back to just above the top, draws each scaled to the config's size, and asks for
 * the next frame. The loop therefore runs as long as a config with bitmaps is set. onSizeChanged
 * scatters the drops again because the column range depends on the view's width.
 */
package tv.yixia.bbgame.explosion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A rain of pictures (coins falling over the game pages): each bitmap of the config falls from the
 * top at its own speed and column, drawn at the config's size, and starts again from the top when
 * it has left the view.
 */
public class RainView extends View {

    /**
     * width and height are the size each bitmap is drawn at, in pixels, not the size of the view.
     */
    public static class Config {
        public final List<Bitmap> bitmaps;
        public final int width;
        public final int height;

        public Config(List<Bitmap> bitmaps, int width, int height) {
            this.bitmaps = bitmaps;
            this.width = width;
            this.height = height;
        }

        public static class Builder {
            /**
             * Starts empty, so building without setBitmaps gives a config with no drops; width and
             * height left unset are 0.
             */
            private List<Bitmap> bitmaps = new ArrayList<>();
            private int width;
            private int height;

            public Builder setBitmaps(List<Bitmap> bitmaps) {
                this.bitmaps = bitmaps;
                return this;
            }

            public Builder setWidth(int width) {
                this.width = width;
                return this;
            }

            public Builder setHeight(int height) {
                this.height = height;
                return this;
            }

            public Config build() {
                return new Config(bitmaps, width, height);
            }
        }
    }

    /**
     * One falling bitmap: x and y are its top-left corner in view pixels, and speed is the pixels
     * it moves each frame.
     */
    private static class Drop {
        Bitmap bitmap;
        float x;
        float y;
        float speed;
    }

    private final List<Drop> drops = new ArrayList<>();
    private final Random random = new Random();
    /**
     * A single Rect, reset for every drop on every frame.
     */
    private final Rect dst = new Rect();
    private Config config;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces every drop. A null config clears them, and onDraw then draws nothing and posts no
     * further frame.
     */
    public void setConfig(Config config) {
        this.config = config;
        drops.clear();
        if (config != null && config.bitmaps != null) {
            for (Bitmap bitmap : config.bitmaps) {
                Drop drop = new Drop();
                drop.bitmap = bitmap;
                drops.add(drop);
                restart(drop, true);
            }
        }
        invalidate();
    }

    /**
     * x stays within the view's width minus the bitmap width, so a view 1080 wide with bitmaps 60
     * wide gives x from 0 to 1019. The max with 1 keeps the nextInt bound positive while the view
     * is unlaid (width 0) or narrower than a bitmap. Speed is 4 to 11.
     */
    private void restart(Drop drop, boolean anywhere) {
        int w = Math.max(getWidth() - config.width, 1);
        drop.x = random.nextInt(w);
        // anywhere spreads drops up to one view height above the top so they enter at different
        // times; otherwise a drop waits one bitmap height above the top and slides in.
        drop.y = anywhere ? -random.nextInt(Math.max(getHeight(), 1)) : -config.height;
        drop.speed = 4 + random.nextInt(8);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (config != null) {
            for (Drop drop : drops) {
                restart(drop, true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null || drops.isEmpty()) {
            return;
        }
        for (Drop drop : drops) {
            drop.y += drop.speed;
            // A drop restarts only once its top edge is below the bottom, that is, after it has
            // fully left the view.
            if (drop.y > getHeight()) {
                restart(drop, false);
            }
            dst.set((int) drop.x, (int) drop.y, (int) drop.x + config.width, (int) drop.y + config.height);
            canvas.drawBitmap(drop.bitmap, null, dst, null);
        }
        // Posts the next frame on every draw; the early return above is the only way the loop
        // stops.
        postInvalidateOnAnimation();
    }
}

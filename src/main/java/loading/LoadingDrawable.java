package loading;

import android.content.Context;
import android.view.View;
import android.support.v4.widget.CircularProgressDrawable;

/**
 * The spinning ring of the pull-to-refresh headers and loading views (the support library's
 * CircularProgressDrawable), drawn for the given view.
 */
public class LoadingDrawable extends CircularProgressDrawable {

    public static final int LARGE = CircularProgressDrawable.LARGE;
    public static final int DEFAULT = CircularProgressDrawable.DEFAULT;

    public final View parent;
    public float speed = 1f;

    public LoadingDrawable(Context context, View parent) {
        super(context);
        this.parent = parent;
    }

    /** Where the arc starts, in degrees from the top. */
    public int initialOffset;

    public void setInitialOffset(int degrees) {
        initialOffset = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        if (initialOffset == 0) {
            super.draw(canvas);
            return;
        }
        canvas.save();
        canvas.rotate(initialOffset, getBounds().exactCenterX(), getBounds().exactCenterY());
        super.draw(canvas);
        canvas.restore();
    }

    /** How much of the ring the arc covers (0 to 1). */
    public void setSweep(float sweep) {
        setStartEndTrim(0f, sweep);
    }

    /** LARGE or DEFAULT ring size. */
    public void updateSizes(int size) {
        setStyle(size);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }

    public void setArrowVisible(boolean visible) {
        setArrowEnabled(visible);
    }

    public void setArrowShown(boolean shown) {
        setArrowEnabled(shown);
    }

    public void setScale(float scale) {
        setArrowScale(scale);
    }

    /** The drawn part of the ring, from start to end (0..1). */
    public void setTrim(float start, float end) {
        setStartEndTrim(start, end);
    }

    public void setRange(float start, float end) {
        setStartEndTrim(start, end);
    }

    public void setSizeMode(int size) {
        setStyle(size);
    }

    public void setSizeType(int size) {
        setStyle(size);
    }

    public void setSize(int size) {
        setStyle(size);
    }

    public void setSpinning(boolean spinning) {
        if (spinning) {
            start();
        } else {
            stop();
        }
    }

    /** How fast the ring turns; 0 or less stops it. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (speed <= 0) {
            stop();
        }
    }

    /** The drawn arc: starting at startDegrees, length (0..1) of the ring. */
    public void setArc(int startDegrees, float length) {
        float start = startDegrees / 360f;
        setStartEndTrim(start, start + length);
    }

    /** Turning (at the set speed) or still. */
    public void setAnimated(boolean animated) {
        setSpinning(animated && speed > 0);
    }

    public void setColors(int... colors) {
        setColorSchemeColors(colors);
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        if (parent != null && getCallback() == null) {
            parent.invalidate();
        }
    }
}

/*
 * Gives a view rounded corners by erasing the area outside each corner arc. The order of use is:
 * init with the attributes, setSize with the view's size, beginLayer before the content is drawn,
 * then draw afterwards. draw erases each corner with a DST_OUT fill and then restores the layer
 * that beginLayer saved. Each corner's radius falls back to the shared radius attribute, or 0 if
 * that is absent. A radius of 0 leaves that corner square.
 */
package widget2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import tv.yixia.bbgame.R;

public class RoundViewHelper {
    public int width;
    public int height;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public Paint fillPaint;
    public Paint clearPaint;

    public void init(Context ctx, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.RoundViewLayout);
            // The shared radius is the default for all four corners; a per-corner attribute
            // overrides it.
            float defRadius = ta.getDimension(R.styleable.RoundViewLayout_radius, 0.0f);
            this.topLeftRadius = ta.getDimension(R.styleable.RoundViewLayout_topLeftRadius, defRadius);
            this.topRightRadius = ta.getDimension(R.styleable.RoundViewLayout_topRightRadius, defRadius);
            this.bottomLeftRadius = ta.getDimension(R.styleable.RoundViewLayout_bottomLeftRadius, defRadius);
            this.bottomRightRadius = ta.getDimension(R.styleable.RoundViewLayout_bottomRightRadius, defRadius);
            ta.recycle();
        }

        this.fillPaint = new Paint();
        this.fillPaint.setColor(0xFFFFFFFF);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases existing pixels wherever this paint draws, so only its opacity matters,
        // not its color.
        this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(null);
    }

    public void beginLayer(Canvas c) {
        // Draws into an offscreen layer the size of the canvas, so the corner erasing removes only
        // this layer's content and not what lies beneath it.
        c.saveLayer(new RectF(0.0f, 0.0f, (float) c.getWidth(),
                        (float) c.getHeight()),
                this.clearPaint, 31);
    }

    private void drawTopLeftCorner(Canvas c) {
        if (this.topLeftRadius > 0.0F) {
            // Traces the region between the square corner and the arc. For radius 20: start at
            // (0,20), go to (0,0), then (20,0), then arc inside the 0..40 box back toward (0,20),
            // and close.
            Path p = new Path();
            p.moveTo(0.0f, this.topLeftRadius);
            p.lineTo(0.0f, 0.0f);
            p.lineTo(this.topLeftRadius, 0.0f);
            p.arcTo(new RectF(0.0f, 0.0f, this.topLeftRadius * 2.0f, this.topLeftRadius * 2.0f),
                    -90.0f, -90.0f);
            p.close();
            c.drawPath(p, this.fillPaint);
        }
    }

    private void drawTopRightCorner(Canvas c) {
        if (this.topRightRadius > 0.0F) {
            int width = getWidth();
            Path p = new Path();
            // Mirror of the top-left shape against the right edge. The arc runs from (width, r)
            // back to (width - r, 0).
            p.moveTo((float) width - this.topRightRadius, 0.0f);
            p.lineTo((float) width, 0.0f);
            p.lineTo((float) width, this.topRightRadius);
            p.arcTo(new RectF(
                            (float) width - this.topRightRadius * 2.0f, 0.0f, (float) width,
                            this.topRightRadius * 2.0f),
                    0.0f, -90.0f);
            p.close();
            c.drawPath(p, this.fillPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas c) {
        if (this.bottomLeftRadius > 0.0F) {
            int height = getHeight();
            Path p = new Path();
            // Same shape at the bottom-left. The arc sweeps from the bottom edge at (r, height) up
            // to (0, height - r).
            p.moveTo(0.0f, (float) height - this.bottomLeftRadius);
            p.lineTo(0.0f, (float) height);
            p.lineTo(
                    this.bottomLeftRadius, (float) height);
            p.arcTo(new RectF(
                            0.0f, (float) height - this.bottomLeftRadius * 2.0f, this.bottomLeftRadius * 2.0f,
                            (float) height),
                    90.0f, 90.0f);
            p.close();
            c.drawPath(p, this.fillPaint);
        }
    }

    private void drawBottomRightCorner(Canvas c) {
        if (this.bottomRightRadius > 0.0F) {
            int height = getHeight();
            int width = getWidth();
            Path p = new Path();
            // Same shape at the bottom-right. The arc sweeps from (width, height - r) to (width -
            // r, height).
            p.moveTo(
                    (float) width - this.bottomRightRadius, (float) height);
            p.lineTo((float) width, (float) height);
            p.lineTo(
                    (float) width, (float) height - this.bottomRightRadius);
            p.arcTo(new RectF(
                            (float) width - this.bottomRightRadius * 2.0f,
                            (float) height - this.bottomRightRadius * 2.0f, (float) width,
                            (float) height),
                    0.0f, 90.0f);
            p.close();
            c.drawPath(p, this.fillPaint);
        }
    }

    public void draw(Canvas c) {
        drawTopLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomLeftCorner(c);
        drawBottomRightCorner(c);
        // Pops the layer saved by beginLayer, so each draw call must follow exactly one
        // beginLayer.
        c.restore();
    }

    public int getWidth() {
        return width;
    }

    /**
     * The right and bottom corners are placed from these values, which stay 0 until set, so call
     * this whenever the view's size changes.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}

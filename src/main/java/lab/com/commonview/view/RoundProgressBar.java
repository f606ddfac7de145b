/*
 * All state is drawn in onDraw from fields that the colour, width, style and text setters change
 * before they invalidate. progress and max are guarded by the instance lock, so setProgress can
 * run off the UI thread and repaint through postInvalidate. Each frame draws the ring first, then
 * the progress arc over it, then the percent text, all sized from the shorter side of the view and
 * laid from its top-left corner.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator (the download state of a card): a ring in the circle colour, and
 * over it the part done in the progress colour, as an arc (STROKE) or a filled sector (FILL),
 * with the percentage in the middle when the text is displayable.
 */
public class RoundProgressBar extends View {

    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int circleColor = Color.LTGRAY;
    private int circleProgressColor = Color.RED;
    private int textColor = Color.DKGRAY;
    private float roundWidth;
    private int max = 100;
    private int progress;
    private int style = STROKE;
    private boolean textIsDisplayable = true;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default ring width is 2 dp, which is 6 px on a density-3 screen; setRoundWidth takes
        // pixels, not dp.
        roundWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
        invalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
        invalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max; may be called from a download thread. */
    public synchronized void setProgress(int progress) {
        // Clamping uses the max current at the time of the call; with max 100, 130 becomes 100 and
        // -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is half the shorter side, so in a 200x120 view the circle sits at (60,60)
        // against the left edge rather than in the middle of the width.
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is pulled in by half the stroke because a stroke is drawn centred on its
        // path; without this the outer half of the ring would be clipped at the view's edges.
        float radius = centre - roundWidth / 2;
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        canvas.drawCircle(centre, centre, radius, paint);

        // A zero max gives an empty arc instead of a division by zero. For example, progress 25 of
        // 100 sweeps 90 degrees clockwise from the -90 start, which is twelve o'clock.
        float sweep = max == 0 ? 0 : 360f * progress / max;
        paint.setColor(circleProgressColor);
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // With useCenter true the arc is closed to the centre, giving a pie sector; the stroke
            // width still applies to its outline.
            canvas.drawArc(oval, -90, sweep, true, paint);
        } else {
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        // Text is drawn only in STROKE style, so a FILL bar never shows it, even with the text
        // flag on.
        if (textIsDisplayable && style == STROKE) {
            int percent = max == 0 ? 0 : (int) (100f * progress / max);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            // The text size is a quarter of the shorter side; with centre 60 that is 30 px, and
            // the baseline below is set a third of that lower, at y 70, so the digits sit about
            // mid-ring.
            paint.setTextSize(centre / 2);
            String text = percent + "%";
            canvas.drawText(text, centre - paint.measureText(text) / 2, centre + paint.getTextSize() / 3, paint);
        }
    }
}

/*
 * Draws a speech-bubble shape: a filled rounded rectangle with a triangular tail centred under it,
 * both painted with one shared Paint. onBoundsChange computes the rectangle and tail path from the
 * bounds, and draw only replays them, so the shape follows the last bounds change. Setters change
 * colour, alpha, colour filter or sizes and ask for a redraw.
 */
package app.dot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.AppContext;

import video.yixia.tv.lab.system.UIUtils;

public final class BubbleDrawable extends Drawable {
    public final RectF rectF = new RectF();
    /**
     * Default corner radius and tail height are converted from dp to pixels through the
     * application context when the drawable is built.
     */
    public float cornerRadius = UIUtils.dp2px(AppContext.getContext(), 4);
    public int tailHeight = UIUtils.dp2px(AppContext.getContext(), 8);
    public final Path tailPath = new Path();
    public final Paint paint = new Paint();

    public BubbleDrawable() {
        Paint paint = this.paint;
        paint.setColor(Color.parseColor("#6625252C"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public final void setBubbleColor(@ColorInt int color) {
        this.paint.setColor(color);
        invalidateSelf();
    }

    public final void setTailHeight(int tailHeight) {
        this.tailHeight = tailHeight;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // The fill colour has partial alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(this.rectF, this.cornerRadius, this.cornerRadius, this.paint);
        // The tail is drawn after the body with the same paint, so both parts always share colour,
        // alpha and colour filter.
        canvas.drawPath(this.tailPath, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(@NonNull Rect rect) {
        super.onBoundsChange(rect);
        int i2 = rect.right - rect.left;
        int i3 = rect.bottom - rect.top;
        // The body takes the full width and all the height except the bottom tailHeight pixels,
        // which are left for the tail.
        this.rectF.set(0.0f, 0.0f, i2, i3 - this.tailHeight);
        this.tailPath.reset();
        // The tail is a triangle whose base is 2 × tailHeight wide, centred on the body's bottom
        // edge, with its apex at the bottom centre; for example, width 100, height 50 and
        // tailHeight 8 give a base from x=42 to x=58 at y=42 and an apex at (50,50).
        this.tailPath.moveTo((i2 - (this.tailHeight * 2)) / 2f, i3 - this.tailHeight);
        this.tailPath.lineTo((i2 + (this.tailHeight * 2)) / 2f, i3 - this.tailHeight);
        this.tailPath.lineTo(i2 / 2f, i3);
        this.tailPath.close();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i2) {
        // Paint.setAlpha replaces the alpha of the paint's current colour, so a later
        // setBubbleColor call brings back that colour's own alpha.
        this.paint.setAlpha(i2);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}

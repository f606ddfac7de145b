/*
 * Replaces its text range with a badge: getSize reports the width the layout reserves, and draw
 * paints the block and the text into that space. Both work on a copy of the line's paint with the
 * badge's text size and anti-aliasing, so measuring and drawing agree. The corner radius is fixed
 * at 2 dp from the display density.
 */
package app.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a badge: a rounded block in the background colour with the text in the text
 * colour and size, padded left and right, centred on the line. DisplayFormatter.setHighlightedText
 * puts it over the prefix of a label.
 */
public class BadgeSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final int padding;
    private final int textSize;
    private final float radius;

    public BadgeSpan(Context context, int backgroundColor, int textColor, int padding, int textSize) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
        this.textSize = textSize;
        this.radius = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint badgePaint = badgePaint(paint);
        // The width is the measured text rounded to whole pixels plus padding on each side. Text
        // of 31.6 px with padding 6 gives 32 + 12 = 44. The font metrics are not changed, so the
        // badge does not make the line taller.
        return Math.round(badgePaint.measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint badgePaint = badgePaint(paint);
        Paint.FontMetrics metrics = badgePaint.getFontMetrics();
        // The block is one text line tall, from ascent to descent. It is centred between the
        // line's top and bottom rather than placed on the baseline y.
        float textHeight = metrics.descent - metrics.ascent;
        float centerY = (top + bottom) / 2f;
        float width = badgePaint.measureText(text, start, end) + 2 * padding;
        RectF rect = new RectF(x, centerY - textHeight / 2f, x + width, centerY + textHeight / 2f);

        int oldColor = badgePaint.getColor();
        badgePaint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, badgePaint);
        badgePaint.setColor(textColor);
        // The baseline is moved so that the middle of the text lands on centerY. With ascent -20
        // and descent 5, the baseline sits 7.5 px below the centre.
        canvas.drawText(text, start, end, x + padding, centerY - (metrics.ascent + metrics.descent) / 2f, badgePaint);
        badgePaint.setColor(oldColor);
    }

    private Paint badgePaint(Paint paint) {
        // A new copy is made on each call, so the span never changes the paint that the layout
        // passes in.
        Paint badgePaint = new Paint(paint);
        badgePaint.setTextSize(textSize);
        badgePaint.setAntiAlias(true);
        return badgePaint;
    }
}

/*
 * Replaces a run of text with a filled rounded rectangle and redraws the text centered on it in
 * its own color and size. getSize measures the text with the line's paint and stores the width in
 * textWidth. draw uses that width for both the rectangle and the centering, so getSize must run
 * before draw.
 */
package app.text.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    public int textWidth;
    public int backgroundColor;
    public int cornerRadius;
    public int textColor;
    public int textSize;
    public int padding;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int cornerRadius, int textSize, int across) {
        super();
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
        this.textSize = textSize;
        this.padding = across;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With positive padding the last character is left out of the measurement, but end never
        // drops below start. For example, start 0 and end 5 measure 4 characters.
        end = Math.max(start, this.padding > 0 ? end - 1 : end);
        textWidth = (int) paint.measureText(text, start, end);
        return textWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawBackground(canvas, x, y, paint);
        drawText(canvas, text, x, start, end, y, paint);
    }

    private void drawBackground(Canvas canvas, float x, int y, Paint paint) {
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The vertical bounds follow the font's ascent and descent, moved inward by half the
        // padding at the top and bottom.
        RectF recF = new RectF(x + 0.5f, y + fm.ascent + padding/2f, x + textWidth + 0.5f, y + fm.descent - padding/2f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(recF, cornerRadius, cornerRadius, paint);
    }

    private void drawText(Canvas canvas, CharSequence text, float x, int start, int end, int y, Paint paint) {
        paint.clearShadowLayer();
        // The size, color and alignment set here stay on the passed paint after this span draws.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float xPos = (int) x + textWidth / 2 + 0.5f;
        // The baseline is the midpoint computed from y and the font metrics, pushed down by a
        // third of the padding.
        int yPos = (y - fm.descent - fm.ascent) / 2 + fm.descent + padding/3;
        canvas.drawText(text.subSequence(start, end).toString(), xPos, yPos, paint);
    }
}

/*
 * Draws a notification badge over a host view: a dot for a zero count, a circle for one digit or
 * short text, and a rounded rectangle for counts of ten and more, with counts above 99 shown as
 * 99+. State flows from the setters into updateLayout, which picks badgeWidth, badgeHeight, radius
 * and text size from count and text. It then reaches badgeRect through updateAnchor or
 * updateBounds, and finally draw paints it onto the canvas it is given. Count and text exclude
 * each other: setting one clears the other, and a count of -1 means text mode. Setters that change
 * appearance invalidate targetView so the next pass repaints.
 */
package app.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.kuaigeng.commonview.R;

public class BadgeViewHelper {
    public View targetView;
    public Context context;
    public int baseSize = 7; //基础大小，dp
    public int textColor = Color.WHITE; //字体颜色
    public int backgroundColor = Color.parseColor("#FD415F");
    public int borderColor;
    public int borderWidth;
    public Paint backgroundPaint;
    public Paint textPaint;
    public Paint borderPaint;
    /**
     * Half of badgeWidth, recomputed by updateLayout and used only for the circle shape.
     */
    public int radius = 0;
    public String text;
    public int count;
    /**
     * Rewritten by draw on each pass from count or text, so setting it directly has no lasting
     * effect.
     */
    public String displayText = "";
    /**
     * Forced back to true by every updateLayout call unless neither count nor text is set, so
     * setVisible(false) lasts only until the next setCount, setText or size-updating anchor call.
     */
    public boolean visible = true;
    public int badgeWidth;
    public int badgeHeight;
    /**
     * Null until setAnchor or updateAnchor first runs, and draw needs it whenever count is ten or
     * more and no text is set.
     */
    public RectF badgeRect;
    /**
     * The badge's right edge sits here, minus the offset shift and paddingRight.
     */
    public int anchorX;
    public int anchorY;
    public int paddingTop;
    public int paddingRight;
    public int countThreshold = 10; //计数显示阀值
    public int offset;//偏移

    /**
     * Count stays 0, so initPaints, through resetText and updateLayout, sizes the badge as a dot
     * and makes it visible.
     */
    public BadgeViewHelper(View targetView, Context context) {
        this.targetView = targetView;
        this.context = context;
        initPaints();
    }

    /**
     * Attributes are read before initPaints so the paints pick up the configured colors and border
     * width. The border color falls back to the resolved background color, and the top padding
     * default of 4 is in pixels, not dp.
     */
    public BadgeViewHelper(View targetView, Context context, AttributeSet attrs) {
        this.targetView = targetView;
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeViewUtil);
        paddingTop = typedArray.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_padding_top, 4);
        paddingRight = typedArray.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_padding_right, 0);
        count = typedArray.getInteger(R.styleable.BadgeViewUtil_badge_count, 0);
        backgroundColor = typedArray.getColor(R.styleable.BadgeViewUtil_badge_color, backgroundColor);
        borderColor = typedArray.getColor(R.styleable.BadgeViewUtil_badge_border_color, backgroundColor);
        borderWidth = typedArray.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_border_width, 0);
        initPaints();
        // This runs after initPaints because updateLayout inside it sets visible to true; the
        // badge_none_show attribute, which defaults to true, can then switch the badge off.
        visible = visible && typedArray.getBoolean(R.styleable.BadgeViewUtil_badge_none_show, true);
        typedArray.recycle();
    }

    /**
     * The border paint only strokes, so it draws an outline over the filled shape; resetText at
     * the end clears text and lays the badge out from count.
     */
    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        resetText();
    }

    public void draw(Canvas canvas) {
        if (!visible) return;
        //绘制背景，圆，边框，text
        if (count >= 10 && TextUtils.isEmpty(text)) { //圆角矩形
            // Corner radii are 0.6 times the width, larger than half the height: width 21 gives a
            // radius of 12 against a height of 13, so the ends come out fully rounded. The fill is
            // drawn first, then the outline on top.
            canvas.drawRoundRect(badgeRect, (int)(badgeWidth * 0.6), (int)(badgeWidth * 0.6), backgroundPaint);
            canvas.drawRoundRect(badgeRect, (int)(badgeWidth * 0.6), (int)(badgeWidth * 0.6), borderPaint);
        } else {
            // Circle center x is anchorX minus the offset shift, paddingRight and half the width.
            // With anchorX 100, offset 20, badgeWidth 20 and paddingRight 0, the shift is
            // (100-20-20)/2 = 30 and the center is 100-30-0-10 = 60.
            canvas.drawCircle(anchorX - (offset > 0? (anchorX - offset - badgeWidth) / 2 : 0 ) - paddingRight - badgeWidth / 2, paddingTop + badgeHeight / 2, radius, backgroundPaint);
            canvas.drawCircle(anchorX - (offset > 0? (anchorX - offset - badgeWidth) / 2 : 0 ) - paddingRight - badgeWidth / 2, paddingTop + badgeHeight / 2, radius, borderPaint);
        }
        // A positive count wins over text, and counts above 99 show the fixed label 99+.
        if (count > 0) {
            displayText = count + "";
            if (count > 99) {
                displayText = "99+";
            }

            Paint.FontMetricsInt fontM = textPaint.getFontMetricsInt();
            // Centers the text vertically, since top is negative: badgeHeight 28, top -10 and
            // bottom 3 give paddingTop + (28-3+10)/2 = paddingTop + 17.
            int baseline = paddingTop + (badgeHeight - fontM.bottom - fontM.top) / 2;
            canvas.drawText(displayText, anchorX -  (offset > 0? (anchorX - offset - badgeWidth) / 2 : 0) - paddingRight - badgeWidth / 2, baseline, textPaint);

        } else {
            // Count 0 or -1 reaches here; only text mode draws a label, so a zero count leaves the
            // dot empty.
            if (!TextUtils.isEmpty(text)) {
                displayText = text;
                Paint.FontMetricsInt fontM = textPaint.getFontMetricsInt();
                int baseline = paddingTop + (badgeHeight - fontM.bottom - fontM.top) / 2;
                canvas.drawText(displayText, anchorX - (offset > 0 ? (anchorX - offset - badgeWidth) / 2 : 0) - paddingRight - badgeWidth / 2, baseline, textPaint);
            }
        }
    }

    /**
     * Only the paint changes; the backgroundColor field keeps the constructor value.
     */
    public BadgeViewHelper setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        targetView.invalidate();
        return this;
    }

    public BadgeViewHelper setBorderColor(int color) {
        borderColor =  color;
        borderPaint.setColor(borderColor);
        targetView.invalidate();
        return this;
    }

    public BadgeViewHelper setBorderWidth(int width) {
        borderWidth =  width;
        borderPaint.setStrokeWidth(borderWidth);
        targetView.invalidate();
        return this;
    }

    /**
     * Switches to text mode: clearCount sets count to -1 and relays out with the smaller text
     * size. badgeRect moves only when the text actually changed, compared null-safely.
     */
    public BadgeViewHelper setText(String text) {
        boolean isChanged = !TextUtils.equals(this.text, text);
        this.text = text;
        clearCount();

        if (isChanged) {
            updateBounds();
        }
        return this;
    }

    public BadgeViewHelper setVisible(boolean visibile) {
        this.visible = visibile;
        targetView.invalidate();
        return this;
    }

    /**
     * The count is stored before resetText so its updateLayout sizes from the new value; badgeRect
     * is refreshed only when the count changed.
     */
    public BadgeViewHelper setCount(int count) {
        boolean isChanged = this.count != count;
        this.count = count;

        resetText();

        if (isChanged) {
            updateBounds();
        }
        return this;
    }

    /**
     * Takes pixels, unlike setPaddingTop, which converts from dp. badgeRect keeps the old padding
     * until updateBounds or updateAnchor runs.
     */
    public BadgeViewHelper setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        targetView.invalidate();
        return this;
    }

    public BadgeViewHelper setPaddingTop(int paddingTop) {
        this.paddingTop = dpToPx(paddingTop);
        targetView.invalidate();
        return this;
    }

    /**
     * Sizes come from baseSize only inside updateLayout, so the new size shows after the next
     * setCount, setText or updateAnchor with updateSize true.
     */
    public BadgeViewHelper setBaseSize(int baseSize) {
        this.baseSize = baseSize;
        targetView.invalidate();
        return this;
    }

    public BadgeViewHelper setTextColor(int textColor) {
        textPaint.setColor(textColor);
        targetView.invalidate();
        return this;
    }

    public BadgeViewHelper setDefaultTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        targetView.invalidate();
        return this;
    }

    /**
     * Neither invalidates nor moves badgeRect: the circle reads offset at draw time, and the
     * rectangle picks it up at the next updateBounds or updateAnchor.
     */
    public BadgeViewHelper setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 7 dp at density 1.5 gives 10.5
     * + 0.5 = 11.
     */
    public int dpToPx(float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void clearCount() {
        count = -1;
        updateLayout();
        targetView.invalidate();
    }

    private void resetText() {
        text = null;

        updateLayout();
        targetView.invalidate();
    }

    public void setAnchor(int anchorX, int anchorY) {
        updateAnchor(anchorX, anchorY, false);
    }

    /**
     * With updateSize true, the layout is recomputed and the passed coordinates are ignored,
     * because the anchor becomes the badge's own width and height. With no offset or padding the
     * badge then spans x 0 to badgeWidth, and each call allocates a new RectF.
     */
    public void updateAnchor(int anchorX, int anchorY, boolean updateSize) {
        if (updateSize) {
            updateLayout();
        }
        this.anchorX = updateSize ? badgeWidth : anchorX;
        this.anchorY = updateSize ? badgeHeight : anchorY;
        //徽标区域右对齐到 anchorX，再减去偏移与右边距
        badgeRect = new RectF(this.anchorX - badgeWidth - (offset > 0? (this.anchorX - offset - badgeWidth) / 2 : 0) - paddingRight, paddingTop,
                this.anchorX - (offset > 0? (this.anchorX - offset - badgeWidth)/2 : 0) - paddingRight, badgeHeight + paddingTop);
    }

    /**
     * Updates the existing rectangle in place with the same formula as updateAnchor, and does
     * nothing before the first anchor call.
     */
    public void updateBounds() {
        if (badgeRect != null) {
            //徽标区域右对齐到 anchorX，再减去偏移与右边距
            badgeRect.left = anchorX - badgeWidth - (offset > 0? (anchorX - offset - badgeWidth) / 2 : 0) - paddingRight;
            badgeRect.top = paddingTop;
            badgeRect.right = anchorX - (offset > 0?  (anchorX - offset - badgeWidth) / 2 : 0) - paddingRight;
            badgeRect.bottom = badgeHeight + paddingTop;
        }
    }

    /**
     * Count is checked before text. Ten or more gives a double-digit width with single-digit
     * height, one to nine a single-digit square, and zero a dot. Text mode gets a single-digit
     * square with the smaller text dimension. With neither, the badge is hidden and the previous
     * sizes stay.
     */
    public void updateLayout() {
        visible = true;
        if (count >= 0) {
            if (count >= 10) {
                badgeWidth = getDoubleDigitSize();
                badgeHeight = getSingleDigitSize();
            } else if (count > 0) {
                badgeWidth = badgeHeight = getSingleDigitSize();
            } else if (count == 0) {
                badgeWidth = badgeHeight = getDotSize();
            }
            textPaint.setTextSize(targetView.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_10));
        } else if (!TextUtils.isEmpty(text)) {
            badgeWidth = getSingleDigitSize();
            badgeHeight = getSingleDigitSize();
            textPaint.setTextSize(targetView.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_8));
        } else {
            visible = false;
        }
        radius = badgeWidth / 2;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public int getBadgeWidth() {
        return badgeWidth;
    }

    public int getBadgeHeight() {
        return badgeHeight;
    }

    /**
     * At 240 dpi or less the size is baseSize plus 2 pixels, otherwise twice baseSize. With
     * baseSize 7, density 1.5 gives 11 + 2 = 13 and density 3 gives 42.
     */
    public int getSingleDigitSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int dpi = dm.densityDpi;
        if (dpi <= 240) {
            return dpToPx(baseSize) + 2;
        } else {
            return dpToPx(baseSize * 2);
        }
    }

    /**
     * With baseSize 7, 240 dpi gives dpToPx(14) = 21 and 480 dpi gives dpToPx(23) = 69.
     */
    public int getDoubleDigitSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int dpi = dm.densityDpi;
        if (dpi <= 240) {
            return dpToPx(baseSize * 2);
        } else {
            return dpToPx(baseSize * 2 + 9);
        }
    }

    /**
     * With baseSize 7, 240 dpi gives 11 and 480 dpi gives dpToPx(8) = 24.
     */
    public int getDotSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int dpi = dm.densityDpi;
        if (dpi <= 240) {
            return dpToPx(baseSize);
        } else {
            return dpToPx(baseSize + 1);
        }
    }
}

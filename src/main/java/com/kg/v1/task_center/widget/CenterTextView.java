/*
 * Draws a text view whose text and one compound drawable sit together in the middle of the view
 * rather than against one edge. Before the normal text drawing runs, onDraw measures the text,
 * adds the drawable's size and the drawable padding, and moves the canvas by half of the space
 * left over. The inherited drawing then happens on the shifted canvas.
 */
package com.kg.v1.task_center.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shifts the canvas so that the text and its compound drawable are centered together.
    @Override
    public void onDraw(Canvas canvas) {
        // The array holds the left, top, right and bottom drawables in that order.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableTop = drawables[1];
            Drawable drawableRight = drawables[2];
            Drawable drawableBottom = drawables[3];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
                // For a 200 px wide view with 80 px of text, a 20 px drawable and 10 px padding,
                // the body is 110 px and the canvas moves 45 px to the right.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
            if (drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float bodyWidth = textWidth + drawableRight.getIntrinsicWidth() + getCompoundDrawablePadding();
                // The right padding is set so that only the body width fits after the left
                // padding.
                int rightPadding = (int) (getWidth() - getPaddingLeft() - bodyWidth);
                // The check keeps onDraw from calling setPadding again once the value already
                // matches, since setPadding asks for a new layout and redraw when the padding
                // changes.
                if (getPaddingRight() != rightPadding) {
                    setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                }
                // If a left drawable is also set, this shift adds to the one made above.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }

            if (drawableTop != null) {
                Rect rect = new Rect();
                String text = getText().toString();
                getPaint().getTextBounds(text, 0, text.length(), rect);
                float bodyHeight = rect.height() + drawableTop.getIntrinsicHeight() + getCompoundDrawablePadding();
                // Vertical centering uses the text's tight bounds rather than its line height,
                // then moves the content a further 10 px up.
                canvas.translate(0, (getHeight() - bodyHeight)/2 - 10);
            }
        }
        super.onDraw(canvas);
    }

}

package com.pelteno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A button-like text view whose left drawable (the follow "+" icon) and text sit together in the
 * middle of the view, instead of the drawable at the left edge and the text centred on its own.
 */
public class LeftDrawableCenteredView extends AppCompatTextView {

    public LeftDrawableCenteredView(Context context) {
        super(context);
    }

    public LeftDrawableCenteredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftDrawableCenteredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // the text is drawn from the left (after the drawable), and the whole group is moved
            // right by half of the room that is left over
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float room = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            if (room > 0) {
                canvas.save();
                canvas.translate(room / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}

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
        init();
    }

    public LeftDrawableCenteredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftDrawableCenteredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // the text is laid out from the left, right after the drawable; onDraw moves the pair
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float contentWidth = getPaint().measureText(getText().toString());
        if (left != null) {
            contentWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        // moved right by half of the room that is left over, so drawable and text sit centred
        float room = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
        if (room > 0) {
            canvas.save();
            canvas.translate(room / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

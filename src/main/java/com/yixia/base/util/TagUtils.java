package com.yixia.base.util;

import android.content.Context;
import android.graphics.Paint;

/** Rules for the user marks put on a photo. */
public class TagUtils {

    /** The label opens to the right of the point. */
    public static final int DIRECTION_RIGHT = 0;
    /** The label opens to the left of the point (no room on the right). */
    public static final int DIRECTION_LEFT = 1;

    /** The type of the marks the mark page puts: a user. */
    public static final int TYPE_USER = 1;

    /** Label text size (sp) and the dot and padding around it (dp), as TagView draws them. */
    static final float TEXT_SP = 12f;
    static final float EXTRA_DP = 40f;

    /** The side a label with this text opens to when put at x: right when it fits before the screen edge. */
    public static int getDirection(float x, String text, Context context) {
        Paint paint = new Paint();
        paint.setTextSize(TEXT_SP * context.getResources().getDisplayMetrics().scaledDensity);
        float width = paint.measureText(text == null ? "" : text)
                + EXTRA_DP * context.getResources().getDisplayMetrics().density;
        return x + width <= DisplayUtil.getScreenWidth(context) ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    public static int getType() {
        return TYPE_USER;
    }
}

/*
 * Routes named text styles to a fixed sp size each through applyTextSize. That method's body is
 * empty, so no call changes the TextView. None of the methods depend on one another's state.
 */
package app.text.util;

import android.widget.TextView;

@Deprecated
public final class TextSizeHelper {
    // No-op.
    public static void applyTextSize(TextView tv, int sp) {
    }

    /**
     * Several names share one size: 12 for caption, subtitle and body, 10 for small and tiny, and
     * 17 for heading and large.
     */
    public static void setCaption12(TextView tv) {
        applyTextSize(tv, 12);
    }

    public static void setSubtitle12(TextView tv) {
        applyTextSize(tv, 12);
    }

    public static void setSmall10(TextView tv) {
        applyTextSize(tv, 10);
    }

    public static void setHeading17(TextView tv) {
        applyTextSize(tv, 17);
    }

    public static void setTiny10(TextView tv) {
        applyTextSize(tv, 10);
    }

    public static void setNote11(TextView tv) {
        applyTextSize(tv, 11);
    }

    public static void setBody12(TextView tv) {
        applyTextSize(tv, 12);
    }

    public static void setText13(TextView tv) {
        applyTextSize(tv, 13);
    }

    public static void setText14(TextView tv) {
        applyTextSize(tv, 14);
    }

    public static void setText15(TextView tv) {
        applyTextSize(tv, 15);
    }

    public static void setText16(TextView tv) {
        applyTextSize(tv, 16);
    }

    public static void setLarge17(TextView tv) {
        applyTextSize(tv, 17);
    }

    public static void setText18(TextView tv) {
        applyTextSize(tv, 18);
    }

    /**
     * Smallest size in the set; like every other method here, it leaves the view unchanged.
     */
    public static void setText9(TextView tv) {
        applyTextSize(tv, 9);
    }
}

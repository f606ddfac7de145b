package com.yixia.miaopai.faxian.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The sizes of the discovery page's grid: three square items to a row with a thin gap between them; a
 * big item takes two columns and two rows (two small items and the gap). adjustScreen measures the
 * screen once; a getter measures it itself when that has not run yet.
 */
public class ScreenUtils {

    private static final float GAP_DP = 2f;

    private static int smallSize;

    private static int bigSize;

    public static void adjustScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int gap = Math.round(GAP_DP * metrics.density);
        smallSize = Math.max(0, (metrics.widthPixels - 2 * gap) / 3);
        bigSize = smallSize == 0 ? 0 : 2 * smallSize + gap;
    }

    public static int getSmallItemWidth(Context context) {
        if (smallSize == 0) {
            adjustScreen(context);
        }
        return smallSize;
    }

    public static int getSmallItemHeight(Context context) {
        return getSmallItemWidth(context);
    }

    public static int getBigItemWidth(Context context) {
        if (bigSize == 0) {
            adjustScreen(context);
        }
        return bigSize;
    }

    public static int getBigItemHeight(Context context) {
        return getBigItemWidth(context);
    }
}

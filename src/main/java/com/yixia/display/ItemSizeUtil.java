package com.yixia.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of a cell of the three-column video grids: a third of the screen's width, less the 1dp
 * gaps between cells, and 4:3 high.
 */
public class ItemSizeUtil {

    static final int COLUMNS = 3;

    private static int itemWidth;

    private static int itemHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int gap = Math.round(metrics.density);
        itemWidth = (metrics.widthPixels - gap * (COLUMNS - 1)) / COLUMNS;
        itemHeight = itemWidth * 4 / 3;
    }

    public static int getItemWidth() {
        return itemWidth;
    }

    public static int getItemHeight() {
        return itemHeight;
    }
}

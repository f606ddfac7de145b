package com.yixia.util;

import android.content.Context;

import com.yixia.display.ItemSizeUtil;

/** The size of a tile of a place page's three-column grid: the grids' cell size (ItemSizeUtil). */
public class MapItemSize {

    public static void init(Context context) {
        ItemSizeUtil.init(context);
    }

    public static int getWidth() {
        return ItemSizeUtil.getItemWidth();
    }

    public static int getHeight() {
        return ItemSizeUtil.getItemHeight();
    }
}

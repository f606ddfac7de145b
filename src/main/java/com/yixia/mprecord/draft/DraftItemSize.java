package com.yixia.mprecord.draft;

import android.content.Context;

import com.yixia.base.util.DisplayUtil;

/** The size of a drafts-box cell: square, a third of the screen's width (three columns). */
public class DraftItemSize {

    private static int width;
    private static int height;

    public static void init(Context context) {
        width = DisplayUtil.getScreenWidth(context) / 3;
        height = width;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }
}

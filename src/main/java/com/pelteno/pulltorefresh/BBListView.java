package com.pelteno.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the pull-to-refresh lists (RefreshListView) and the featured comments are built on:
 * a ListView that may be pulled past its ends (over-scroll always on) so that the lists above
 * it can follow the pull.
 */
public class BBListView extends ListView {

    public BBListView(Context context) {
        this(context, null);
    }

    public BBListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public BBListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
}

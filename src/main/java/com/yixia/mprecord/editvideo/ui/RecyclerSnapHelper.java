package com.yixia.mprecord.editvideo.ui;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontal strip stop with an item centred (the support library's LinearSnapHelper), starting
 * at the given item.
 */
public class RecyclerSnapHelper extends LinearSnapHelper {

    private int startPosition;

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
        recyclerView.scrollToPosition(startPosition);
    }
}

package com.yixia.video.videoeditor.uilibs.recyclerview.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list's visible rows: the adapter positions of the first and last row on screen, and the row
 * views laid out now (by their index among the list's children) with their holders.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    public RecyclerViewPositionHelper(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public int findFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public View getChildAt(int index) {
        return layoutManager.getChildAt(index);
    }

    public RecyclerView.ViewHolder getChildViewHolder(View child) {
        return recyclerView.getChildViewHolder(child);
    }
}

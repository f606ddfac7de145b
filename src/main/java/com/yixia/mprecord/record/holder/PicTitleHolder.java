package com.yixia.mprecord.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The 相册 row above the pictures and videos in the local media grid. */
public class PicTitleHolder extends RecyclerView.ViewHolder {

    public PicTitleHolder(View itemView) {
        super(itemView);
    }
}

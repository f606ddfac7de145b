package com.yixia.mprecord.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The 草稿箱 row above the drafts in the local media grid; a tap opens the drafts. */
public class DraftsTitleHolder extends RecyclerView.ViewHolder {

    public DraftsTitleHolder(View itemView) {
        super(itemView);
    }
}

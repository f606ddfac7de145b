/*
 * Looks up the grid cell's child views once, when the holder is made, so binding code reuses them
 * through the public final fields instead of searching the view tree on each bind.
 */
package com.yixia.mprecord.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mprecord.R;

/** One cell of the local media grid: thumbnail, video length, selection mark, pick badge and draft type icon. */
public class LocalMediaHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView thumbnail;
    public final TextView durationView;
    public final View selectedMark;
    public final TextView checkView;
    public final ImageView typeIcon;

    public LocalMediaHolder(View itemView) {
        super(itemView);
        // container and selectedMark stay plain Views; the others are cast to the widget type the
        // binding code needs, so a layout whose ids name other widget types fails here with a
        // ClassCastException.
        container = itemView.findViewById(R.id.local_item_container);
        thumbnail = (ImageView) itemView.findViewById(R.id.local_item_thumbnail);
        durationView = (TextView) itemView.findViewById(R.id.local_item_duration);
        selectedMark = itemView.findViewById(R.id.local_item_selected_mark);
        checkView = (TextView) itemView.findViewById(R.id.local_item_check);
        typeIcon = (ImageView) itemView.findViewById(R.id.local_item_type_icon);
    }
}

/*
 * Lists MpRecordPhotoEdit items, each with a name and an icon found by drawable name at bind time.
 * The selected row is tracked only by selectedPosition, and show applies its look during bind.
 * selectItem moves the index and rebinds the old and new rows. resetHolder and activateHolder
 * restyle one visible holder without touching the index. A tap passes the old and new positions to
 * onSelectionChanged, stores the new index without a rebind, then passes the edit to
 * onPhotoEditClick.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;

import java.util.ArrayList;

/**
 * The photo edit panel's list: each edit's icon (its drawableId names a drawable) and name. A tap
 * moves the selection to it, then tells the panel which edit was picked.
 */
public class PhotoEditAdapter extends RecyclerView.Adapter<PhotoEditAdapter.PhotoEditHolder> {

    private final Context context;
    /**
     * Not final, because setItems replaces the whole list.
     */
    private ArrayList<MpRecordPhotoEdit> items;
    private final PhotoEditListener listener;
    private int selectedPosition = -1;

    public PhotoEditAdapter(Context context, ArrayList<MpRecordPhotoEdit> items, PhotoEditListener listener) {
        this.context = context;
        this.items = items == null ? new ArrayList<MpRecordPhotoEdit>() : items;
        this.listener = listener;
    }

    /**
     * No notify is sent here, so the rows on screen keep the old items until the list is told to
     * refresh.
     */
    public void setItems(ArrayList<MpRecordPhotoEdit> items) {
        this.items = items == null ? new ArrayList<MpRecordPhotoEdit>() : items;
    }

    public void selectItem(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        // There is no old row to redraw while nothing was selected (-1).
        if (last >= 0) {
            notifyItemChanged(last);
        }
        // The new row rebinds with the selected look, because it now equals selectedPosition.
        notifyItemChanged(position);
    }

    public void resetHolder(PhotoEditHolder holder) {
        show(holder, false);
    }

    public void activateHolder(PhotoEditHolder holder) {
        show(holder, true);
    }

    private void show(PhotoEditHolder holder, boolean selected) {
        holder.itemView.setSelected(selected);
        holder.name.setTextColor(selected ? Color.parseColor("#24242c") : Color.parseColor("#97979c"));
    }

    @Override
    public PhotoEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoEditHolder(LayoutInflater.from(context).inflate(R.layout.mprecord_editvideo_photo_edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoEditHolder holder, int position) {
        final MpRecordPhotoEdit edit = items.get(position);
        holder.name.setText(edit.name);
        // The look comes from the index alone, so a recycled holder is set back to the right state
        // on every bind.
        show(holder, position == selectedPosition);
        // getIdentifier returns 0 when no drawable of that name exists in this package. A null
        // name skips the lookup and also gives 0.
        int icon = edit.drawableId == null ? 0
                : context.getResources().getIdentifier(edit.drawableId, "drawable", context.getPackageName());
        if (icon != 0) {
            holder.icon.setImageResource(icon);
        } else {
            // Clears the icon so a recycled holder does not keep the previous item's image.
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                // The listener gets the previous index first: a first tap on row 3 reports (-1,
                // 3).
                listener.onSelectionChanged(selectedPosition, position);
                selectedPosition = position;
                listener.onPhotoEditClick(edit);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PhotoEditHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        PhotoEditHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_edit_item_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_edit_item_name);
        }
    }
}

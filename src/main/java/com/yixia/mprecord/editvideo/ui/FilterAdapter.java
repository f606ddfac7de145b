/*
 * Binds the editor's filter list to a RecyclerView, drawing each row from its filter's name,
 * selected flag and preview bitmap. A tap is offered to the FilterViewListener first, and only
 * when it is accepted does the adapter report the move and record the new selected position. Row
 * highlighting follows the filters' isSelected flags, which change only through selectItem and
 * unselectItem.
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
import com.yixia.mprecord.bean.MpRecordFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel's list: each filter's preview on the video's frame and its name. A tap goes to
 * the panel first; when it takes the tap, the selection moves to the tapped filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Context context;
    private List<MpRecordFilter> filters;
    private final FilterViewListener listener;
    /** The selected position; the panel also moves it when a tab picks a filter. */
    public int selectedPosition;

    public FilterAdapter(Context context, List<MpRecordFilter> filters, FilterViewListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and mark can run before any filters
        // arrive.
        this.filters = filters == null ? new ArrayList<MpRecordFilter>() : filters;
        this.listener = listener;
    }

    public void setFilters(ArrayList<MpRecordFilter> filters) {
        // Only swaps the list and does not redraw; rows change when the adapter is next notified.
        this.filters = filters;
    }

    public void selectItem(int position) {
        mark(position, true);
    }

    public void unselectItem(int position) {
        mark(position, false);
    }

    private void mark(int position, boolean selected) {
        // Positions outside the list, such as -1 or filters.size(), are ignored rather than thrown
        // on.
        if (position >= 0 && position < filters.size()) {
            filters.get(position).isSelected = selected;
            notifyItemChanged(position);
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.mprecord_editvideo_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        final MpRecordFilter filter = filters.get(position);
        holder.name.setText(filter.useName);
        // The selected filter's name is drawn dark and every other name grey.
        holder.name.setTextColor(filter.isSelected ? Color.parseColor("#24242c") : Color.parseColor("#97979c"));
        holder.itemView.setSelected(filter.isSelected);
        if (filter.bitmap != null) {
            holder.thumb.setImageBitmap(filter.bitmap);
        } else {
            // Clearing the image keeps a reused row from showing an earlier filter's preview while
            // this filter has none yet.
            holder.thumb.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than bind time, because rows may have
                // moved since; NO_POSITION means the row is gone.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                // When the listener declines, selectedPosition stays as it was. Otherwise, with 2
                // selected and row 5 tapped, onItemMoved(2, 5) runs and selectedPosition becomes
                // 5. No isSelected flag is changed here.
                if (listener.onFilterSelected(filter)) {
                    listener.onItemMoved(selectedPosition, position);
                    selectedPosition = position;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        FilterViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_edit_item_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_edit_item_name);
        }
    }
}

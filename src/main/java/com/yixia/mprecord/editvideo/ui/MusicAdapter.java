/*
 * Lists MpRecordMusic pieces, each with a banner loaded through ErrorReporter.loadImage and a
 * title whose colour follows the piece's isSelected flag. The selection is kept in two places:
 * selectedPosition in the adapter and isSelected on each piece. setSelectedPosition moves both and
 * rebinds every row, while selectHolder and unselectHolder restyle one visible row and set its
 * piece's flag without a rebind. A tap reports the old and new positions through onItemMoved,
 * stores the new position, then passes the piece to onMusicSelected; the tap itself changes no
 * isSelected flag.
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

import com.yixia.base.util.ErrorReporter;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordMusic;

import java.util.ArrayList;

/**
 * The music panel's list: each piece's picture and title. A tap moves the selection to it, then
 * tells the panel which piece was picked.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private final Context context;
    private final ArrayList<MpRecordMusic> musicList;
    private final MusicViewListener listener;
    /**
     * A value of -1 means nothing is selected; it is also the from position that onItemMoved
     * receives on the first tap.
     */
    private int selectedPosition = -1;

    public MusicAdapter(Context context, ArrayList<MpRecordMusic> musicList, MusicViewListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount gives 0 instead of throwing.
        this.musicList = musicList == null ? new ArrayList<MpRecordMusic>() : musicList;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // The range checks let -1, or a position past the end of the list, pass without throwing.
        // Such a position is still stored but marks no piece.
        if (selectedPosition >= 0 && selectedPosition < musicList.size()) {
            musicList.get(selectedPosition).isSelected = false;
        }
        selectedPosition = position;
        if (position >= 0 && position < musicList.size()) {
            musicList.get(position).isSelected = true;
        }
        // Rebinds every row, so both the old row and the new row are redrawn from their flags.
        notifyDataSetChanged();
    }

    public void selectHolder(MusicViewHolder holder) {
        show(holder, true);
    }

    public void unselectHolder(MusicViewHolder holder) {
        show(holder, false);
    }

    private void show(MusicViewHolder holder, boolean selected) {
        // getAdapterPosition gives NO_POSITION (-1) for a holder that is not bound to a row. In
        // that case no flag is set, but the view is still restyled.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < musicList.size()) {
            musicList.get(position).isSelected = selected;
        }
        holder.itemView.setSelected(selected);
        holder.title.setTextColor(selected ? Color.parseColor("#24242c") : Color.parseColor("#97979c"));
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.mprecord_editvideo_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
        // The piece is captured at bind time, while the position is read again at click time,
        // because rows can move after binding.
        final MpRecordMusic music = musicList.get(position);
        holder.title.setText(music.title);
        holder.itemView.setSelected(music.isSelected);
        holder.title.setTextColor(music.isSelected ? Color.parseColor("#24242c") : Color.parseColor("#97979c"));
        ErrorReporter.loadImage(holder.banner, music.banner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                // The listener hears the move before selectedPosition changes, so it gets the
                // previous position: a tap on row 5 after row 2 reports (2, 5).
                listener.onItemMoved(selectedPosition, position);
                selectedPosition = position;
                listener.onMusicSelected(music);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView title;

        MusicViewHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.iv_edit_item_thumb);
            title = (TextView) itemView.findViewById(R.id.tv_edit_item_name);
        }
    }
}

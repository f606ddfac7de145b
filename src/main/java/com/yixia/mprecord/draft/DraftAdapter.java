package com.yixia.mprecord.draft;

import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * The drafts box's grid: a cell per draft, with its tick box while in edit mode; a tap on a cell goes
 * to the item click listener with the cell's position.
 */
public class DraftAdapter extends BaseRecyclerAdapter {

    private BaseViewHolder.OnItemClickListener itemClickListener;
    private boolean editMode;

    public void setItemClickListener(BaseViewHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Shows or hides the tick boxes of every cell. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        MpRecordDraftItemHolder holder = new MpRecordDraftItemHolder(parent);
        holder.needItemOnClick(itemClickListener);
        return (BaseViewHolder<BaseItemData>) (BaseViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<BaseItemData> holder, int position) {
        ((MpRecordDraftItemHolder) (BaseViewHolder) holder).setEditMode(editMode);
        super.onBindViewHolder(holder, position);
    }
}

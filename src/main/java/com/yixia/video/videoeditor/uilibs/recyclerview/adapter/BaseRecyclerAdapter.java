package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows (BaseItemData) shown by BaseViewHolders: the subclass makes the holder for a view type,
 * binding hands each holder its row. notify/setData replace the rows.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder<BaseItemData>> {

    private final List<BaseItemData> uiDatas = new ArrayList<>();

    public BaseItemData getItemData(int position) {
        return uiDatas.get(position);
    }

    public List<BaseItemData> getUiDatas() {
        return uiDatas;
    }

    /** Shows these rows instead of the ones before. */
    public void notify(List<? extends BaseItemData> rows) {
        setData(rows);
    }

    public void setData(List<? extends BaseItemData> rows) {
        uiDatas.clear();
        if (rows != null) {
            uiDatas.addAll(rows);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<BaseItemData> holder, int position) {
        holder.bind(getItemData(position));
    }

    @Override
    public int getItemCount() {
        return uiDatas.size();
    }
}

package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import android.support.v7.util.DiffUtil;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.DiffCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows (BaseItemData) shown by BaseViewHolders: the subclass makes the holder for a view type,
 * binding hands each holder its row. notify/setData replace the rows; with a DiffCallBack set, notify
 * updates only the rows that changed.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder<BaseItemData>> {

    private final List<BaseItemData> uiDatas = new ArrayList<>();

    private DiffCallBack diffCallBack;

    public void setDiffCallBack(DiffCallBack diffCallBack) {
        this.diffCallBack = diffCallBack;
    }

    public BaseItemData getItemData(int position) {
        return uiDatas.get(position);
    }

    public List<BaseItemData> getUiDatas() {
        return uiDatas;
    }

    /** Shows these rows instead of the ones before. */
    public void notify(List<? extends BaseItemData> rows) {
        if (diffCallBack == null) {
            setData(rows);
            return;
        }
        List<BaseItemData> old = new ArrayList<>(uiDatas);
        List<BaseItemData> next = rows == null ? new ArrayList<BaseItemData>() : new ArrayList<BaseItemData>(rows);
        diffCallBack.setLists(old, next);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallBack);
        uiDatas.clear();
        uiDatas.addAll(next);
        result.dispatchUpdatesTo(this);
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

/*
 * Builds LocationHolder rows for the place picker and hands each one the PublishLocationActivity
 * the adapter was made with. Everything else comes from BaseRecyclerAdapter.
 */
package com.yixia.mprecord.publish;

import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/** The place picker's list: a LocationHolder row for each place, which returns it to the picker. */
public class PoiListAdapter extends BaseRecyclerAdapter {

    private final PublishLocationActivity activity;

    public PoiListAdapter(PublishLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        LocationHolder holder = new LocationHolder(parent);
        holder.setActivity(activity);
        // Casting through the raw BaseViewHolder lets a LocationHolder be returned as
        // BaseViewHolder<BaseItemData>, which the generic types alone would not allow. The cast is
        // not checked at run time.
        return (BaseViewHolder<BaseItemData>) (BaseViewHolder) holder;
    }
}

/*
 * Row holder for one location entry in map search whose only behavior is a click listener on its
 * group layout; bindLocation does not read the MapSearchLocationBean, so the row stays as
 * inflated.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.mpsearch.R;
import com.yixia.search.bean.MapSearchLocationBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapLocationHolder extends BaseViewHolder {


    private LinearLayout groupLayout;

    public View.OnClickListener clickListener;


    @Override
    public void bindData(Object data) {
        bindLocation((MapSearchLocationBean) data);
    }

    public MapLocationHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_map_item_location_layout);
    }


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        groupLayout.setOnClickListener(clickListener);

    }

    /**
     * Stores the listener and attaches it when the group exists and the listener is non-null;
     * passing null leaves the earlier listener attached.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        if (groupLayout != null && clickListener != null) {
            groupLayout.setOnClickListener(this.clickListener);
        }

    }


    public void bindLocation(MapSearchLocationBean mapSearchLocationBean) {

    }
}

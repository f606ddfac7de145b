/*
 * List row holder showing up to three map topic tiles side by side. initView finds the three tile
 * views and sizes each to the width and height from MapItemSize. bindData casts the row object to
 * MapBean and hands each of its three topic beans to the matching tile, together with the same
 * size.
 */
package com.yixia.map.holder;

import com.yixia.util.MapItemSize;
import com.yixia.map.bean.MapBean;
import com.yixia.map.view.MapSmallItemView;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapItemHolder extends BaseViewHolder {

    private MapSmallItemView itemView1;
    private MapSmallItemView itemView2;
    private MapSmallItemView itemView3;

    @Override
    public void bindData(Object bean) {
        bindMap((MapBean) bean);
    }

    @Override
    protected void initView() {
        itemView1 = (MapSmallItemView) findViewById(R.id.mp_topic_item1);
        itemView2 = (MapSmallItemView) findViewById(R.id.mp_topic_item2);
        itemView3 = (MapSmallItemView) findViewById(R.id.mp_topic_item3);
        // MapItemSize must be initialized before getWidth or getHeight is read here and in
        // bindMap. If there is no context, it keeps whatever state it already had.
        if (getContext() != null) {
            MapItemSize.init(getContext());
        }
        // Sizes are written straight into the existing layout params. A tile without params keeps
        // its layout size.
        if (itemView1.getLayoutParams() != null) {
            itemView1.getLayoutParams().width = MapItemSize.getWidth();
            itemView1.getLayoutParams().height = MapItemSize.getHeight();
        }

        if (itemView2.getLayoutParams() != null) {
            itemView2.getLayoutParams().width = MapItemSize.getWidth();
            itemView2.getLayoutParams().height = MapItemSize.getHeight();
        }
        if (itemView3.getLayoutParams() != null) {
            itemView3.getLayoutParams().width = MapItemSize.getWidth();
            itemView3.getLayoutParams().height = MapItemSize.getHeight();
        }
    }

    protected MapItemHolder() {
        super(null);
    }

    /**
     * Each slot is filled on its own. A null topic bean leaves that tile showing whatever it was
     * last bound to, which on a recycled row is the previous item's data.
     */
    public void bindMap(MapBean item) {
        if (item != null) {
            if (item.topicItemBean1 != null && itemView1 != null)
                itemView1.setData(item.topicItemBean1, MapItemSize.getWidth(), MapItemSize.getHeight());
            if (item.topicItemBean2 != null && itemView2 != null)
                itemView2.setData(item.topicItemBean2, MapItemSize.getWidth(), MapItemSize.getHeight());
            if (item.topicItemBean3 != null && itemView3 != null)
                itemView3.setData(item.topicItemBean3, MapItemSize.getWidth(), MapItemSize.getHeight());
        }
    }
}

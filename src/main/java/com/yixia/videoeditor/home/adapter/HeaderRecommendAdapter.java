package com.yixia.videoeditor.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.holder.FeedHeaderItemHolder;

/**
 * The feed header's row of recommended topics, users and places (FeedHeadBean), one circle each
 * (FeedHeaderItemHolder). A tap goes to the item click listener with the tapped view, whose tag is
 * the item.
 */
public class HeaderRecommendAdapter extends BaseRecyclerAdapter {

    private final Context context;
    private View.OnClickListener onItemClickListener;

    public HeaderRecommendAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        FeedHeaderItemHolder holder = new FeedHeaderItemHolder(parent);
        holder.setItemClickListener(onItemClickListener);
        return holder;
    }
}

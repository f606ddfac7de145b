package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;
import com.yixia.videoeditor.user.follow.holder.FollowingGrideItemHolder;

/**
 * The picture grid of a notice's videos (FollowMediaBean rows); a tapped picture opens its video and is
 * told to the row's callback.
 */
public class MarkMediaAdapter extends BaseRecyclerAdapter {

    private FollowCallback callback;

    public MarkMediaAdapter(Context context) {
    }

    public void setCallback(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowingGrideItemHolder holder = new FollowingGrideItemHolder(parent);
        holder.setOptions(callback);
        return (BaseViewHolder<BaseItemData>) (BaseViewHolder) holder;
    }
}

/*
 * Creates a ChatRecommendUserHolder for every view type. The double cast through the raw
 * BaseViewHolder lets the UserSearchResult holder fit the BaseItemData-typed return.
 */
package io.rong.imkit.recommend.adapter;

import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import io.rong.imkit.recommend.holder.ChatRecommendUserHolder;

public class ChatRecommendUserAdapter extends BaseRecyclerAdapter{
    @Override
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        return (BaseViewHolder<BaseItemData>) (BaseViewHolder) new ChatRecommendUserHolder(parent);
    }
}

/*
 * Binds a list of items to recommended-user cards. Each holder gets the adapter's showDesc and one
 * shared follow listener before its item is bound. When a card's follow changes, that listener
 * writes the new relation into the matching RecommendUserBean, so a later rebind shows it, and
 * then forwards the position, suid and relation to the page's RecommendListener.
 */
package com.yixia.video.videoeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.FollowHelper;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.holder.RecommendFriendHolder;
import com.yixia.video.videoeditor.listener.RecommendListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended users of the "推荐喵友" row, one card each. A follow from a card goes to the
 * page's RecommendListener with the card's position. source: where the row shows (1 the feed).
 */
public class RecommendFriendAdapter extends RecyclerView.Adapter<RecommendFriendHolder> {

    private final List<BaseItemData> items = new ArrayList<>();
    private boolean showDesc;
    private int source;
    private RecommendListener recommendListener;

    private final FollowHelper.FollowListener followListener = new FollowHelper.FollowListener() {
        @Override
        public void onRelationChanged(int position, String suid, int relation) {
            // The position was taken when the card was bound, and the list may have been replaced
            // since, so it is checked against the current items before the relation is written.
            if (position >= 0 && position < items.size() && items.get(position) instanceof RecommendUserBean) {
                ((RecommendUserBean) items.get(position)).relation = relation;
            }
            if (recommendListener != null) {
                recommendListener.onRelationChanged(position, suid, relation);
            }
        }
    };

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    /** Shows these items in place of the ones shown. */
    public void notify(List<BaseItemData> datas) {
        // Clearing and then adding copies the caller's items into this adapter's own list, so
        // later changes to the caller's list do not reach the adapter; the whole list is then
        // redrawn.
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecommendFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendFriendHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecommendFriendHolder holder, int position) {
        // setup runs first so the holder's showDesc and listener are set before the item is bound.
        // Every item must be a RecommendUserBean, or the cast throws.
        holder.setup(showDesc, followListener);
        holder.bind((RecommendUserBean) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

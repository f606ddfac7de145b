/*
 * Builds the discovery page's row holders from the type each FeedDiscoveryHolderBean carries and
 * hands each new holder the page's click listeners. getItemViewType reads the bean's type, and
 * onCreateViewHolder maps 2 to the left-big holder, 3 to the right-big holder and any other value
 * to the three-small holder.
 */
package com.yixia.miaopai.faxian.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.miaopai.faxian.ui.holder.FeedLeftBigItemHolder;
import com.yixia.miaopai.faxian.ui.holder.FeedOnlyItemHolder;
import com.yixia.miaopai.faxian.ui.holder.FeedRightBigItemHolder;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * The discovery page's rows (FeedDiscoveryHolderBean), each by its FEED_HOLDER_TYPE: 1 three small
 * items (FeedOnlyItemHolder), 2 a big item on the left, 3 a big item on the right. Every row gets the
 * page's click listeners for its small and big items.
 */
public class FeedDiscoveryAdapter extends BaseRecyclerAdapter {

    private View.OnClickListener smallOnClick;
    private View.OnClickListener leftBigOnClick;
    private View.OnClickListener rightBigOnClick;

    /**
     * Listeners are copied into a holder only when it is created, so this must run before the list
     * first lays out; later calls reach only holders made afterwards.
     */
    public void setClickListeners(View.OnClickListener small, View.OnClickListener leftBig, View.OnClickListener rightBig) {
        this.smallOnClick = small;
        this.leftBigOnClick = leftBig;
        this.rightBigOnClick = rightBig;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a FeedDiscoveryHolderBean, since any other item fails this cast.
        return ((FeedDiscoveryHolderBean) getItemData(position)).FEED_HOLDER_TYPE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == 2) {
            FeedLeftBigItemHolder left = new FeedLeftBigItemHolder(parent);
            left.SmallOnClick = smallOnClick;
            left.leftBightOnclick = leftBigOnClick;
            holder = left;
        } else if (viewType == 3) {
            FeedRightBigItemHolder right = new FeedRightBigItemHolder(parent);
            right.SmallOnClick = smallOnClick;
            right.rightBigOnclick = rightBigOnClick;
            holder = right;
        } else {
            FeedOnlyItemHolder only = new FeedOnlyItemHolder(parent);
            only.SmallOnClick = smallOnClick;
            holder = only;
        }
        return holder.initDone();
    }
}

/*
 * Shows a section title from a FeedRecommendTitleBean.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.feed.base.FeedRecommendTitleBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * 标题类
 *
 */
public class FeedItemTitleHolder extends BaseViewHolder {
    public TextView titleView;

    public FeedItemTitleHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_list_item_title);
    }

    @Override
    public void bindData(Object data) {
        bindTitle((FeedRecommendTitleBean) data);
    }

    @Override
    protected void initView() {
        titleView = (TextView) itemView.findViewById(R.id.feed_add_friend_type_title);
    }

    public void bindTitle(FeedRecommendTitleBean bean) {
        // A null bean leaves whatever title the recycled row last showed.
        if (bean != null) {
            titleView.setText(bean.title);
        }
    }
}

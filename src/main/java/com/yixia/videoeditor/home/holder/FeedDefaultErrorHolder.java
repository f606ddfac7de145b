/*
 * Supplies a feed list row that inflates a fixed error layout into the parent and shows it as is;
 * it looks up no child views and binds no data.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class FeedDefaultErrorHolder extends BaseViewHolder {



    public FeedDefaultErrorHolder(View view) {
        super((ViewGroup) view, R.layout.feed_item_default_error_layout);
    }


    @Override
    protected void initView() {
    }

    /**
     * Ignores the item, so every bound object gives the same static row.
     */
    @Override
    public void bindData(Object o) {

    }
}

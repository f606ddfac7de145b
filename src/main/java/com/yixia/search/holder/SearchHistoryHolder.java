/*
 * Row holder for a search-history entry that inflates its layout; bindData casts the item to
 * SearchHistoryBean and passes it to bindHistory, which, like initView, leaves the views
 * untouched, so any other item type throws ClassCastException.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpsearch.R;
import com.yixia.search.bean.SearchHistoryBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class SearchHistoryHolder extends BaseViewHolder {


    @Override
    public void bindData(Object data) {
        bindHistory((SearchHistoryBean) data);
    }

    public SearchHistoryHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_history_item_layout);
    }

    @Override
    protected void initView() {

    }

    public void bindHistory(SearchHistoryBean historyInfo) {


    }
}

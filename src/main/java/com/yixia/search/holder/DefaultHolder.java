/*
 * Fallback row holder that inflates the default search item layout; bindData casts the item to
 * BaseItemData and hands it to bindItem, which, like initView, leaves the views untouched, and any
 * other item type throws ClassCastException.
 */
package com.yixia.search.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class DefaultHolder extends BaseViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((BaseItemData) data);
    }

    public DefaultHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_default_item_layout);
    }

    @Override
    protected void initView() {

    }

    public void bindItem(BaseItemData videoInfoBean) {


    }
}

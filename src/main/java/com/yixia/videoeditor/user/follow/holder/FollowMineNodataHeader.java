/*
 * A header holder built from the given layout id; initView and bindData do nothing, so the layout
 * is shown as it is.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.content.Context;

import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class FollowMineNodataHeader extends BaseViewHolder<Object> {

    public FollowMineNodataHeader(Context context, int layoutResId){
        super(context, layoutResId);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void bindData(Object data) {

    }
}

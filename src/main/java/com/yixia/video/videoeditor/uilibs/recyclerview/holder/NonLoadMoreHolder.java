/*
 * Holder for the row shown when there is no more data; it sets up no views and ignores the data
 * bound to it.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.holder;

import android.view.View;

import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * 无数据默认布局
 */
public class NonLoadMoreHolder extends BaseViewHolder {

	public NonLoadMoreHolder(View rootView) {
		super(rootView);
	}


	@Override
	protected void initView() {
	}

	@Override
	public void bindData(Object itemData) {

	}

}

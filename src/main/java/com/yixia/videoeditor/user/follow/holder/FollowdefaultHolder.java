/*
 * Inflates a fixed placeholder layout and binds nothing, so every item of this view type looks the
 * same whatever data it gets.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class FollowdefaultHolder extends BaseViewHolder<Object> {

	public FollowdefaultHolder(View view) {
		super((ViewGroup) view, R.layout.mpuser_follow_default_item);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void bindData(Object data) {

	}
}

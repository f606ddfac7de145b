/*
 * Shows a single message row for an empty followed-topics list, choosing one text when the list is
 * the current user's own and another for someone else's list.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.follow.PoFollowTopicNodataBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class FollowNoDataHolder extends BaseViewHolder {

	@Override
	public void bindData(Object data) {
		PoFollowTopicNodataBean o = (PoFollowTopicNodataBean) data;
		bindMessage(o);
	}

	public FollowNoDataHolder(View view) {
		super((ViewGroup) view, R.layout.mpuser_fragment_topic_follow_item_nodata);
	}

	@Override
	protected void initView() {
		messageText = (TextView) findViewById(R.id.nodata_text2);
	}

	private TextView messageText;

	public void bindMessage(PoFollowTopicNodataBean user) {
		// isMy true selects the own-list hint; a null bean throws NullPointerException here.
		if (user.isMy()) {
			messageText.setText("你关注的话题会显示在这里，可以查看相关热门帖子");
		} else {
			//他人话题列表显示文案
			messageText.setText("还没有关注的话题");
		}
	}
}

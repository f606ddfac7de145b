/*
 * Shows a title and an open count for a topic section. bindData casts its argument to
 * TopicTileBean, and showTile copies both values into the two text views. showTile does nothing
 * when the bean is null or the title view was not found.
 */
package com.yixia.topic.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpsearch.R;
import com.yixia.topic.bean.TopicTileBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class TopicTileHolder extends BaseViewHolder {

	private TextView titleView;
	private TextView openCountView;

	@Override
	public void bindData(Object bean) {
		showTile((TopicTileBean) bean);
	}

	public TopicTileHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_topic_item_title_layout);
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.mp_topic_title);
		openCountView = (TextView) findViewById(R.id.mp_topic_open_count);
	}

	public void showTile(TopicTileBean bean) {
		if (titleView != null && bean != null) {
			titleView.setText(bean.getTitle());
			openCountView.setText(bean.getOpenCount());
		}
	}
}

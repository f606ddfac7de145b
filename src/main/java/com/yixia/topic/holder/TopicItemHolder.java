/*
 * Shows one feed item as a thumbnail tile whose size comes from ItemSizeUtil. initView initializes
 * ItemSizeUtil with the context, reads its width and height, writes them into the
 * TopicSmallItemView's layout params and keeps them in fields. bindData casts its argument to
 * FeedBean and passes it, with those sizes, to bindFeed.
 */
package com.yixia.topic.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.display.ItemSizeUtil;
import com.yixia.mpsearch.R;
import com.yixia.topic.view.TopicSmallItemView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class TopicItemHolder extends BaseViewHolder {

	// 内容视图
	private TopicSmallItemView itemView;
	private int itemWidth = 0;
	private int itemHeight = 0;

	@Override
	public void bindData(Object bean) {
		showFeed((FeedBean) bean);
	}

	public TopicItemHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.mp_topic_item_inface_layout);

	}

	@Override
	protected void initView() {
		 itemView = (TopicSmallItemView) findViewById(R.id.mp_topic_item1);
		if (getContext() != null) {
			ItemSizeUtil.init(getContext());
		}
		// With a null context ItemSizeUtil is not initialized here, and these values are whatever
		// it already holds.
		itemWidth = ItemSizeUtil.getItemWidth();
		itemHeight = ItemSizeUtil.getItemHeight();
		if (itemView.getLayoutParams() != null) {
			itemView.getLayoutParams().width = itemWidth;
			itemView.getLayoutParams().height = itemHeight;
		}
	}

	public void showFeed(FeedBean feed) {
		// A null feed is ignored, so the tile keeps its previous image.
		if (feed != null) {
			itemView.bindFeed(feed, itemWidth, itemHeight);
		}
	}

}

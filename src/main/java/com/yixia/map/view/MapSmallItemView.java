package com.yixia.map.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.topic.view.TopicSmallItemView;

/** A tile of a place page's grid: one post's picture with its flag, drawn as a topic page's tile is. */
public class MapSmallItemView extends TopicSmallItemView {

    public MapSmallItemView(Context context) {
        super(context);
    }

    public MapSmallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapSmallItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(FeedBean bean, int itemWidth, int itemHeight) {
        bindFeed(bean, itemWidth, itemHeight);
    }
}

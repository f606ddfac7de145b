/*
 * Constructors only, passing through to KgFeedTTAdCardViewImpl, so the layout, binding and clicks
 * of that parent apply unchanged.
 */
package com.kg.v1.ads.view.newsbaidu;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedTTAdCardViewImpl;

/**
 * 资讯流里的头条聚合信息流广告: the TT feed ad card in the news feed.
 */
public class BbNewsKgFeedTTAdCardViewImpl extends KgFeedTTAdCardViewImpl {

    public BbNewsKgFeedTTAdCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public BbNewsKgFeedTTAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewsKgFeedTTAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.kg.v1.ads.view.newsbaidu;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedGdtAdCardViewImpl;

/**
 * 资讯流里的广点通信息流广告: the gdt feed ad card (cover or SDK media view, SDK container) in the news feed.
 */
public class BbNewsKgFeedGdtAdCardViewImpl extends KgFeedGdtAdCardViewImpl {

    public BbNewsKgFeedGdtAdCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewsKgFeedGdtAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewsKgFeedGdtAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

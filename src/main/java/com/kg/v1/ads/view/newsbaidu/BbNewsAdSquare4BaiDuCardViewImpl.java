/*
 * Constructors only, each passing through to KgFeedAdCardViewImpl, so this card uses that parent's
 * layout, binding and click handling unchanged.
 */
package com.kg.v1.ads.view.newsbaidu;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedAdCardViewImpl;

/**
 * 资讯流里好友样式的自有信息流广告: bound, drawn and clicked as the feed ad card is.
 */
public class BbNewsAdSquare4BaiDuCardViewImpl extends KgFeedAdCardViewImpl {

    public BbNewsAdSquare4BaiDuCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public BbNewsAdSquare4BaiDuCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewsAdSquare4BaiDuCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

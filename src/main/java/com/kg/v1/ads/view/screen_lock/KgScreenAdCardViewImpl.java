/*
 * Constructors only, passing through to KgFeedAdCardViewImpl, whose layout, binding and clicks
 * apply unchanged.
 */
package com.kg.v1.ads.view.screen_lock;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedAdCardViewImpl;

/**
 * 锁屏页的自有信息流广告: the feed ad card in the screen-lock feed.
 */
public class KgScreenAdCardViewImpl extends KgFeedAdCardViewImpl {

    public KgScreenAdCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public KgScreenAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgScreenAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

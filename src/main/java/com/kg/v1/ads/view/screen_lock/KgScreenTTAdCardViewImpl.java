/*
 * Constructors only, passing through to KgFeedTTAdCardViewImpl, whose layout, binding and clicks
 * apply unchanged.
 */
package com.kg.v1.ads.view.screen_lock;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedTTAdCardViewImpl;

/**
 * 锁屏页的头条聚合信息流广告: the TT feed ad card in the screen-lock feed.
 */
public class KgScreenTTAdCardViewImpl extends KgFeedTTAdCardViewImpl {

    public KgScreenTTAdCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public KgScreenTTAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgScreenTTAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

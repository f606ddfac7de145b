/*
 * Constructors only, passing through to KgFeedGdtAdCardViewImpl, whose layout, binding and clicks
 * apply unchanged.
 */
package com.kg.v1.ads.view.screen_lock;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedGdtAdCardViewImpl;

/**
 * 锁屏页的广点通信息流广告: the gdt feed ad card in the screen-lock feed.
 */
public class KgScreenGdtAdCardViewImpl extends KgFeedGdtAdCardViewImpl {

    public KgScreenGdtAdCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public KgScreenGdtAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgScreenGdtAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

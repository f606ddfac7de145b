/*
 * Constructors only, passing through to KgPlaySquareAdCardViewImpl, so this card plays and binds
 * exactly as that parent does.
 */
package com.kg.v1.ads.view.screen_lock;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.video.KgPlaySquareAdCardViewImpl;

/**
 * 锁屏页的视频广告: the ad that plays in the list, in the screen-lock feed.
 */
public class KgPlayScreenAdCardViewImpl extends KgPlaySquareAdCardViewImpl {

    public KgPlayScreenAdCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public KgPlayScreenAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgPlayScreenAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Constructors only, passing through to KgFeedXinGuAdCardViewImpl, whose layout, binding and
 * clicks apply unchanged.
 */
package com.kg.v1.ads.view.screen_lock;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedXinGuAdCardViewImpl;

/**
 * 锁屏页的新古信息流广告: the XinGu feed ad card in the screen-lock feed.
 */
public class KgScreenXinGuAdCardViewImpl extends KgFeedXinGuAdCardViewImpl {

    public KgScreenXinGuAdCardViewImpl(Context context) {
        // Passes null attributes and style 0 down the chain.
        this(context, null);
    }

    public KgScreenXinGuAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgScreenXinGuAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

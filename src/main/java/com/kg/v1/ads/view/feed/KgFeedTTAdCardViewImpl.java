/*
 * Keeps KgFeedAdCardViewImpl's binding and layout, but initViews finds the views by calling the
 * superclass findViews on this card instead of running the superclass initViews.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头条聚合的信息流广告
 */

public class KgFeedTTAdCardViewImpl extends KgFeedAdCardViewImpl {
    public static final String TAG9 = "KgFeedGdtAdCardViewImpl";

    public KgFeedTTAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedTTAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedTTAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.findViews(this);
    }

}

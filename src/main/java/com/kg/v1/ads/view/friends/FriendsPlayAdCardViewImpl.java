/*
 * Adds nothing to FriendsAdCardViewImpl: its three constructors chain down to the parent's, so the
 * layout, binding and clicks are all the parent's.
 */
package com.kg.v1.ads.view.friends;

import android.content.Context;
import android.util.AttributeSet;


/**
 * 好友流里播放的自有视频广告: the friends-style ad card whose video plays in the list.
 */
public class FriendsPlayAdCardViewImpl extends FriendsAdCardViewImpl {

    public FriendsPlayAdCardViewImpl(Context context) {
        this(context, null);
    }

    public FriendsPlayAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

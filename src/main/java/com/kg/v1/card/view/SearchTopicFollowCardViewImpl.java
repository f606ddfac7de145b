/*
 * A topic card that always starts in follow mode, showing the follow button instead of the arrow.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;

public class SearchTopicFollowCardViewImpl extends SearchTopicCardViewImpl {
    public SearchTopicFollowCardViewImpl(Context context) {
        super(context);
    }

    public SearchTopicFollowCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopicFollowCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        // Must come before super.initViews, which reads the flag once to lay out the header.
        setFollowMode(true);
        super.initViews();
    }
}

/*
 * A channel-publish variant of the simplified card. After the parent finds its views, it disables
 * the movie operation area and the movie info area together with all their descendants. The
 * operation area is faded to 0.4 alpha, and the info area stays fully opaque.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import video.yixia.tv.bbfeedplayer.R;

public class KgPlaySquareCardViewImplSimplifyForChannelPublish extends KgPlaySquareCardViewImplSimplify1{

    public ViewGroup channelPublishContainer;

    public KgPlaySquareCardViewImplSimplifyForChannelPublish(Context context) {
        super(context);
    }

    public KgPlaySquareCardViewImplSimplifyForChannelPublish(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgPlaySquareCardViewImplSimplifyForChannelPublish(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        setDimmedState(findViewById(R.id.movie_operation_layout),false,0.4f);
        setDimmedState(findViewById(R.id.movie_info_layout),false,1.0f);
    }

    /**
     * The isDimmed argument is passed straight through as the enabled flag, so both calls in
     * initViews disable their views.
     */
    public void setDimmedState(View view, boolean isDimmed, float aphla) {
        view.setAlpha(aphla);
        setViewEnabledRecursive(view, isDimmed);
    }

    /**
     * Walks the whole subtree depth first and sets enabled and clickable on every view. A leaf
     * view is handled by the first two lines alone.
     */
    public void setViewEnabledRecursive(View view, boolean enable) {
        view.setEnabled(enable);
        view.setClickable(enable);

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup board = (ViewGroup) view;
                View child = board.getChildAt(i);
                setViewEnabledRecursive(child, enable);
            }
        }
    }
}

/*
 * The same detail ad card with a three-line layout; all binding, click and touch handling is
 * inherited, and only the layout id differs.
 */
package com.kg.v1.ads.view.details;

import android.content.Context;
import android.util.AttributeSet;

import video.yixia.tv.bbfeedplayer.R;

public class KgDetailAdThreeLineCardViewImpl extends KgDetailAdCardViewImpl {
    public static final String TAG7 = "KgDetailAdThreeTitleCardViewImpl";
    public KgDetailAdThreeLineCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailAdThreeLineCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgDetailAdThreeLineCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The three-line layout must provide every view id that the parent's initViews looks up.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_detail_ad_three_line;
    }

}

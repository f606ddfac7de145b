/*
 * A right-cover news card variant with its own layout that hides the user name text after the
 * parent binding has filled it.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

public class BbNewsRightCover4BaiDuCardViewImpl extends BbNewsRightCoverCardViewImpl {
    public BbNewsRightCover4BaiDuCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCover4BaiDuCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCover4BaiDuCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_right_cover_view_for_baidu;
    }

    @Override
    public void bindData(CardDataItemForMain model) {
        super.bindData(model);
        // Hiding after super.bindData overrides the nickname or add time the parent's stat binding
        // may have shown.
        userNameText.setVisibility(View.GONE);
    }
}

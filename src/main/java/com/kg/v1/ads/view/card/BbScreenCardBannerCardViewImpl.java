package com.kg.v1.ads.view.card;

import android.content.Context;
import android.util.AttributeSet;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * @description: 口播banner广告 (the banner that plays under a spoken-word video): the card banner
 * in its own layout; its binding goes through bindData4, which the SDK variants extend.
 */
public class BbScreenCardBannerCardViewImpl extends BbCardBannerCardViewImpl {

    public BbScreenCardBannerCardViewImpl(Context context) {
        this(context, null);
    }

    public BbScreenCardBannerCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbScreenCardBannerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        bindData4(cardItem);
    }

    /**
     * Binds the banner as the card banner does; a card without an ad keeps what it shows.
     */
    public void bindData4(CardDataItemForMain cardItem) {
        super.bindData(cardItem);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_screen_card_banner_ad_ly;
    }
}

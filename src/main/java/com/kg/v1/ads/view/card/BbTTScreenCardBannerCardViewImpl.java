/*
 * Overrides bindData4, which the screen banner's bindData routes through. It hides portraitImg for
 * ads whose SDK object reports media data and shows it otherwise, then runs the screen banner's
 * bind, all in its own layout.
 */
package com.kg.v1.ads.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * @description: 头条口播banner广告; the SDK registers its ad on the card itself.
 */
public class BbTTScreenCardBannerCardViewImpl extends BbScreenCardBannerCardViewImpl {

    public BbTTScreenCardBannerCardViewImpl(Context context) {
        this(context, null);
    }

    public BbTTScreenCardBannerCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbTTScreenCardBannerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData4(CardDataItemForMain cardItem) {
        AdBean adBean = cardItem.getAdBean();
        if (adBean == null) {
            // Returning here also skips the screen banner's bind, so the card keeps what it showed
            // before.
            return;
        }

        // 媒体流，不要封面图
        if (adBean.getThridSdkAdBean() != null && adBean.getThridSdkAdBean().isMediaData()) {
            // Set both ways on every bind, so a card reused for another ad does not keep the
            // earlier visibility.
            portraitImg.setVisibility(View.GONE);
        } else {
            portraitImg.setVisibility(View.VISIBLE);
        }

        // Calls the parent's bindData4, not bindData, so the chain reaches the card banner's bind
        // exactly once.
        super.bindData4(cardItem);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_tt_screen_card_banner_ad_ly;
    }
}

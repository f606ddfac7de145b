/*
 * Binds a banner card in its own layout. Before the parent binds, it sets portraitImg to GONE when
 * the ad's SDK object reports media data, and to VISIBLE otherwise. A card without an ad returns
 * before anything changes.
 */
package com.kg.v1.ads.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * @description: 头条banner广告; the SDK registers its ad on the card itself.
 */
public class BbTTCardBannerCardViewImpl extends BbCardBannerCardViewImpl {

    public BbTTCardBannerCardViewImpl(Context context) {
        this(context, null);
    }

    public BbTTCardBannerCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbTTCardBannerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        AdBean adBean = cardItem.getAdBean();
        if (adBean == null) {
            // Returning here also skips the parent's bind, so the card keeps whatever it showed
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

        // The parent's bind runs only after portraitImg's visibility has been set.
        super.bindData(cardItem);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_tt_card_banner_ad_ly;
    }
}

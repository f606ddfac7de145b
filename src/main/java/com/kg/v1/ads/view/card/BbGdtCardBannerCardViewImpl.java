/*
 * Variant of the banner card for GDT native ads. It uses its own layout, finds a NativeAdContainer
 * after the base views are set up, and hands that container to the SDK binding instead of the card
 * itself.
 */
package com.kg.v1.ads.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import video.yixia.tv.bbfeedplayer.R;

/**
 * @description: 广点通banner广告
 */
public class BbGdtCardBannerCardViewImpl extends BbCardBannerCardViewImpl {

    public NativeAdContainer adContainer;

    public BbGdtCardBannerCardViewImpl(Context context) {
        this(context, null);
    }

    public BbGdtCardBannerCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbGdtCardBannerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        AdBean adBean = cardItem.getAdBean();
        if (adBean == null) {
            return;
        }

        // 媒体流，不要封面图
        if (adBean.getThridSdkAdBean().isMediaData()) {
            // Media data hides the cover, and the else branch restores visibility set by an
            // earlier bind. This path needs a non-null third-party bean.
            portraitImg.setVisibility(View.GONE);
        } else {
            portraitImg.setVisibility(View.VISIBLE);
        }

        // The base bind still loads an image into the cover even when it is hidden.
        super.bindData(cardItem);
    }

    @Override
    public void initViews() {
        super.initViews();

        // This must be assigned before any bind, because getSdkContainerView returns it to the
        // SDK.
        adContainer = findViewById(R.id.native_ad_container);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_gdt_card_banner_ad_ly;
    }

    @Override
    public View getSdkContainerView() {
        return adContainer;
    }
}

/*
 * Three-picture GDT banner card. It turns on the base class's three-picture flag, so a cover plus
 * two previews load and the width resize is skipped, and it registers views inside its own
 * NativeAdContainer.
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
 * @description: 广点通三张图样式banner广告
 */
public class BbGdtThreeCardBannerCardViewImpl extends BbCardBannerCardViewImpl {

    public NativeAdContainer adContainer;

    public BbGdtThreeCardBannerCardViewImpl(Context context) {
        this(context, null);
    }

    public BbGdtThreeCardBannerCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbGdtThreeCardBannerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isThreePicStyle() {
        // With three or more image URLs, the base bindData loads indexes 0 to 2; with fewer, the
        // logo goes into the cover alone.
        return true;
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        AdBean adBean = cardItem.getAdBean();
        if (adBean == null) {
            return;
        }

        // 媒体流，不要封面图
        if (adBean.getThridSdkAdBean().isMediaData()) {
            // Media data hides the cover image, and the else branch restores it after an earlier
            // hidden bind. The third-party bean must be non-null here.
            portraitImg.setVisibility(View.GONE);
        } else {
            portraitImg.setVisibility(View.VISIBLE);
        }

        super.bindData(cardItem);
    }

    @Override
    public void initViews() {
        super.initViews();

        // getSdkContainerView returns this container, so it has to be found before the first bind.
        adContainer = findViewById(R.id.native_ad_container);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_gdt_three_card_banner_ad_ly;
    }

    @Override
    public View getSdkContainerView() {
        return adContainer;
    }
}

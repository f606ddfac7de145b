/*
 * Adds a third-party SDK's MediaView and NativeAdContainer, taken from this card's own layout, on
 * top of KgFeedAdCardViewImpl, and gives them to the superclass through getSdkMediaView and
 * getSdkContainerView. Before the superclass binding runs, bindData shows either the media view or
 * the preview image, depending on whether the SDK bean reports media data.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;

import com.kg.v1.card.CardDataItemForMain;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import video.yixia.tv.bbfeedplayer.R;

/**
 * gdt 信息流广告
 */

public class KgFeedGdtAdCardViewImpl extends KgFeedAdCardViewImpl {
    public static final String TAG8 = "KgFeedGdtAdCardViewImpl";
    public MediaView mediaView;

    public NativeAdContainer adContainer2;

    public KgFeedGdtAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedGdtAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedGdtAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        AdBean adBean = dataItem.getAdBean();
        if (adBean == null) {
            return;
        }
        //判断是否是广点通的视频信息流广告
        if (adBean.getThridSdkAdBean().isMediaData()) {
            adPreviewImg.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            adPreviewImg.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);

        }
        super.bindData(dataItem);
    }

    @Override
    public void initViews() {
        // The base views are found first; the two SDK views come from this card's layout and are
        // returned by the getters below.
        super.initViews();
        mediaView = (MediaView) findViewById(R.id.gdt_media_view);

        adContainer2 = (NativeAdContainer) findViewById(R.id.native_ad_container);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_square_card_item_gdt_ad_view;
    }

    @Override
    public View getSdkContainerView() {
        return adContainer2;
    }

    @Override
    public ViewGroup getSdkMediaView() {
        return mediaView;
    }
}

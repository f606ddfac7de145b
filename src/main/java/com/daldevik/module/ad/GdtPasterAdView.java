/*
 * Paster ad view for native SDK ads. After inflation it finds the SDK media view and container and
 * returns them from getSdkMediaView and getSdkContainerView. load chooses between the poster image
 * and the media view, and resume passes a lifecycle event to the SDK ad.
 */
package com.daldevik.module.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import video.yixia.tv.bbfeedplayer.R;

public class GdtPasterAdView extends PasterAdView {


    public static final String TAG = "KgFeedGdtAdCardViewImpl";

    public GdtPasterAdView(Context context) {
        this(context, null);
    }

    public GdtPasterAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdtPasterAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaView mediaView;

    public NativeAdContainer containerView;


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mediaView = (MediaView) findViewById(R.id.gdt_media_view);
        containerView = (NativeAdContainer) findViewById(R.id.native_ad_container);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void load(AdBean bean) {
        AdBean adData = bean;

        // adData must not be null. Visibility is set before super.load so the base binding
        // sees the final views.
        if (adData.getThridSdkAdBean() != null && adData.getThridSdkAdBean().isMediaData()) {
            // SDK ads with media data play in the media view, so the poster is hidden; all other
            // ads show the poster instead.
            posterImg.setVisibility(GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            posterImg.setVisibility(View.VISIBLE);
            mediaView.setVisibility(GONE);
        }

        super.load(adData);

    }

    @Override
    public void resume() {
        super.resume();
        // Lifecycle code 1 is sent only when a loaded ad carries SDK data.
        if (adData != null && adData.getThridSdkAdBean() != null) {
            adData.getThridSdkAdBean().onLifeCycle(1);
        }
    }

    @Override
    public ViewGroup getSdkMediaView() {
        return mediaView;
    }

    @Override
    public ViewGroup getSdkContainerView() {
        return containerView;
    }
}

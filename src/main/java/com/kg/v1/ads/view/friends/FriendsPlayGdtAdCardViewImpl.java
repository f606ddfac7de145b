/*
 * Extends the friends ad card with its own layout. After the parent's views are looked up, it
 * finds a NativeAdContainer and a MediaView, and hands them out through getSdkContainerView and
 * getSdkMediaView for the SDK to bind and play into.
 */
package com.kg.v1.ads.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 好友流里播放的广点通视频广告: the friends-style ad card; the gdt SDK binds its ad to the native
 * container and plays its video in the media view.
 */
public class FriendsPlayGdtAdCardViewImpl extends FriendsAdCardViewImpl {

    public NativeAdContainer adContainer;

    public MediaView mediaView;

    public FriendsPlayGdtAdCardViewImpl(Context context) {
        this(context, null);
    }

    public FriendsPlayGdtAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayGdtAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        // The parent's lookups run first. Both fields stay null until initViews has run.
        super.initViews();
        // The casts assume the layout's views have these types; an id missing from the layout
        // leaves the field null.
        adContainer = (NativeAdContainer) findViewById(R.id.native_ad_container);
        mediaView = (MediaView) findViewById(R.id.gdt_media_view);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_friends_player_gdt_ad_card_view_ui;
    }

    @Override
    public ViewGroup getSdkMediaView() {
        // Returns null before initViews has run.
        return mediaView;
    }

    @Override
    public View getSdkContainerView() {
        return adContainer;
    }
}

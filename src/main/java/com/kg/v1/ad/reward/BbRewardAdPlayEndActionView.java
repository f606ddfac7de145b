/*
 * Shows the end card after a reward ad, with the cover image, the app icon or sponsor initial, the
 * title, description, rating, comment count and ad source, a download/action button and a close
 * button. The constructors inflate the layout, push the info block down by the top area's height,
 * and make the whole card clickable. bindAd then stores the ad and fills the views, and
 * bindDownloadInfo updates the button later. Touches on the card record where and how long it was
 * pressed. onClick writes that into the ad's tracking, sized by the cover image, then either
 * finishes the host Activity for the close button or hands the click to the jump handler.
 */
package com.kg.v1.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import ad.model.AdBean;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.player.R;
import com.mirovex.ads.model.BbReardVideoInfo;
import com.kg.v1.ads.view.AdDownLoadProgressView;

import screen.ScreenSize;

import imageload.ImageLoadOptions;

import app.image4.ImageOptions;

import imageloader.ImageLoader2;

import ads.jump.AdJumpHandler;

public class BbRewardAdPlayEndActionView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    public TextView adSourceText;
    public TextView appNameText;
    public ImageView closeView;
    public ImageView coverView;
    public AdBean mAdInfo;
    public TextView ratingText;
    public AdDownLoadProgressView downloadProgressView = null;
    public ImageLoadOptions options = null;
    /**
     * Time of the last accepted click, used by onClick to drop clicks that come within 200 ms of
     * it.
     */
    public long mLastClickTime = 0;
    public TextView commentText = null;
    public RatingBar mRatingBar = null;
    public ImageView userIconView = null;
    public TextView userIconText = null;
    public int mClickDuration = 0;
    public long mClickDownUseTime = 0;
    public int mLastTouchDownX = 0;
    public int mLastTouchDownY = 0;
    public int mLastTouchUpX = 0;
    public int mLastTouchUpY = 0;
    public TextView descText = null;

    public BbRewardAdPlayEndActionView(Context context) {
        this(context, null);
    }

    public BbRewardAdPlayEndActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbRewardAdPlayEndActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        this.options = new ImageLoadOptions().format(ScreenSize.getImageConfig()).placeholder(ImageOptions.getPlaceholder()).error(ImageOptions.getPlaceholder());
        View rootView = View.inflate(getContext(), R.layout.ui_reward_ad_play_end_action_btn_ly, this);
        // rootView is this card itself, because inflating with this as parent returns the parent.
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
        this.userIconView = (ImageView) rootView.findViewById(R.id.id_ad_down_user_icon_img);
        this.userIconText = (TextView) rootView.findViewById(R.id.id_ad_user_icon_tx);
        this.coverView = (ImageView) rootView.findViewById(R.id.id_ad_down_cover_img);
        this.closeView = (ImageView) rootView.findViewById(R.id.reward_play_end_close_img);
        this.appNameText = (TextView) rootView.findViewById(R.id.reward_play_end_appname_txt);
        this.commentText = (TextView) rootView.findViewById(R.id.reward_play_end_comment_txt);
        this.descText = (TextView) rootView.findViewById(R.id.reward_play_end_desc_txt);
        this.ratingText = (TextView) rootView.findViewById(R.id.reward_play_end_ratingbar_txt);
        this.mRatingBar = (RatingBar) rootView.findViewById(R.id.reward_play_end_ratingbar);
        this.adSourceText = (TextView) rootView.findViewById(R.id.reward_play_end_adsource_txt);
        this.downloadProgressView = (AdDownLoadProgressView) rootView.findViewById(R.id.id_ad_down_action_ll);
        View ll = rootView.findViewById(R.id.reward_play_end_info_ly);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        // Offsets the info block by the height that ScreenSize reports for the top view, so the
        // block starts below it.
        layoutParams.topMargin = ScreenSize.getTopViewHeight();
        ll.setLayoutParams(layoutParams);
        this.closeView.setOnClickListener(this);
        // The card itself takes clicks and touches, so a tap on any part of it that does not
        // handle the tap itself counts as an ad click.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public void bindAd(AdBean adInfo, ThirdSdkAdAssistant.SdkRewardADListener listener) {
        this.mAdInfo = adInfo;
        bindViewData(listener);
    }

    /**
     * Reads the ad and its video info directly, so bindAd expects a non-null ad that has video
     * info.
     */
    private void bindViewData(ThirdSdkAdAssistant.SdkRewardADListener listener) {
        BbReardVideoInfo videoInfo = this.mAdInfo.getVideo_info();
        this.downloadProgressView.bindAd(this.mAdInfo, listener);
        ImageLoader2.getInstance().load(getContext(), this.userIconView, videoInfo.getEnd_icon_url(), this.options);
        // The icon and the cover share the same options, so both show the same placeholder while
        // loading and on error.
        ImageLoader2.getInstance().load(getContext(), this.coverView, videoInfo.getEnd_img_url(), this.options);
        // Without an icon URL, the first character of the sponsor name stands in for the icon,
        // e.g. "Acme" shows "A".
        if (TextUtils.isEmpty(this.mAdInfo.getVideo_info().getEnd_icon_url()) && !TextUtils.isEmpty(this.mAdInfo.getSponsor_name())) {
            this.userIconText.setText(this.mAdInfo.getSponsor_name().substring(0, 1));
            this.userIconText.setVisibility(View.VISIBLE);
        } else {
            this.userIconText.setVisibility(View.GONE);
        }
        this.appNameText.setText(videoInfo.getEnd_title());
        this.descText.setText(videoInfo.getEnd_description());
        this.ratingText.setText("" + (double) videoInfo.getEnd_rating());
        this.mRatingBar.setRating(videoInfo.getEnd_rating());
        // The count gets a fixed text suffix, e.g. 3 shows "3个评论".
        this.commentText.setText(videoInfo.getEnd_comments() + "个评论");
        this.adSourceText.setText(videoInfo.getEnd_ad_source());
    }

    public void bindDownloadInfo(AdBean adInfo) {
        if (this.downloadProgressView != null) {
            this.downloadProgressView.updateDownloadState(adInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the same debounce rule as the bottom bar: a click 150 ms after the last accepted
        // one is dropped, and one 200 ms or more after it goes through.
        if (System.currentTimeMillis() - this.mLastClickTime <= 0 || System.currentTimeMillis() - this.mLastClickTime >= 200) {
            this.mLastClickTime = System.currentTimeMillis();
            if (this.mAdInfo != null) {
                // The cover image's size is the reference area here, and it falls back to 0 by 0
                // when there is no cover view.
                this.mAdInfo.setTrackReplaceForXy(this.mClickDuration, this.mLastTouchDownX, this.mLastTouchDownY, this.mLastTouchUpX, this.mLastTouchUpY, this.coverView == null ? 0 : this.coverView.getWidth(), this.coverView == null ? 0 : this.coverView.getHeight());
            }
            if (v.getId() == R.id.reward_play_end_close_img) {
                ((Activity) getContext()).finish();
            } else if (this.mAdInfo != null) {
                // The codes 9 and 905 are passed as they are; the bottom bar passes 901 in the
                // same place.
                AdJumpHandler.handleClickAt(v, getContext(), this.mAdInfo, 9, 905, this.mAdInfo.getStatisticFromSource());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Raw coordinates are screen positions.
            case MotionEvent.ACTION_DOWN:
                this.mClickDownUseTime = System.currentTimeMillis();
                this.mLastTouchDownX = (int) event.getRawX();
                this.mLastTouchDownY = (int) event.getRawY();
                return false;
            // The duration is in milliseconds since the matching down.
            case MotionEvent.ACTION_UP:
                // For example, a down at 8000 ms and an up at 8090 ms give a duration of 90.
                this.mClickDuration = (int) (System.currentTimeMillis() - this.mClickDownUseTime);
                this.mLastTouchUpX = (int) event.getRawX();
                this.mLastTouchUpY = (int) event.getRawY();
                return false;
            default:
                return false;
        }
    }
}

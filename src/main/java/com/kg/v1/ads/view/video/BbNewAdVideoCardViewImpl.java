/*
 * Feed card for a video ad: a preview image, a title, user info and an operation bar, with the ad
 * area as the anchor for a floating player. initAutoScroll finds the views and wires click and
 * touch listeners, bindData fills them from the card's AdBean, and onUnbind resets user info and
 * clears the image. Touches on the title and ad area record press data, which onClick2 stores on
 * the ad with the current play statistics before handleAdClick may dispatch a Play event and
 * reports the click. Extra commands 8 and 10 become SquarePlay and Play card events.
 */
package com.kg.v1.ads.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.model.AdBean;

import animation.AnimationSwitch;

import app.card.click.CardViewData;

import com.kg.v1.ads.view.AdCardOperationView;
import com.kg.v1.ads.view.AdCombinationView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsPlayerCardItemView;

import imageloader.ImageLoader2;

import app.statistics.AdMonitorTracker;
import app.statistics.PlayStatistics;
import app.statistics.StatisticsDeliver;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbNewAdVideoCardViewImpl extends AbsPlayerCardItemView implements View.OnTouchListener {

    public View topLine;
    public TextView titleText;
    public FrameLayout adArea;
    public ImageView previewImg;
    public AdCombinationView userInfo;
    public AdCardOperationView operationView;
    public ImageView playPreviewImg;

    /**
     * Raw screen coordinates written by onTouch and read by onClick2.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    /**
     * Press time in milliseconds; stays 0 until an ACTION_UP arrives.
     */
    public int pressDuration = 0;
    public long downTime;

    public BbNewAdVideoCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdVideoCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        // The floating player is positioned against the ad area, not the preview image.
        return adArea;
    }

    @Override
    public void fillScreenLocation(int[] location) {
        // Writes the ad area's on-screen x and y into location[0] and location[1], so the array
        // needs at least two slots.
        adArea.getLocationOnScreen(location);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_ad_video_card_view;
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        AdBean ad = data.getAdBean();
        // With no ad the method returns early and the views keep the previous binding's content.
        if (ad == null)
            return;
        if (data.getPosition() == 0) {
            topLine.setVisibility(GONE);
        } else {
            topLine.setVisibility(VISIBLE);
        }
        // cardImageOptions is inherited; the preview image is the ad's logo URL.
        ImageLoader2.getInstance().loadImage(getContext(), previewImg, ad.getLogo(), cardImageOptions);
        if (TextUtils.isEmpty(ad.getCreative_title())) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(ad.getCreative_title());
        }
        operationView.bindAd(ad);
        userInfo.bindAd(ad);
    }

    @Override
    public Object onExtraCommand(int type, Object... objects) {
        // Command 8 becomes SquarePlay at position -2048 and command 10 becomes Play at position
        // 1, both carrying this card; every command still reaches super.
        if (type == 8) {
            CardViewData viewData = new CardViewData(CardEvent.SquarePlay);
            viewData.setCardView(this);
            viewData.setPosition(-2048);
            dispatchEvent(viewData);
        }else if (type == 10){

            CardViewData viewData = new CardViewData(CardEvent.Play);
            viewData.setPosition(1);
            viewData.setCardView(this);
            dispatchEvent(viewData);
        }
        return super.onExtraCommand(type, objects);
    }

    @Override
    public Object onExtraEvent(int type, Object... objects) {
        switch (type){
            case 5:
                // Event 5 needs a CardDataItemForMain as its first argument; anything else is
                // ignored, and only the operation bar is refreshed.
                if (null != objects && objects.length > 0 && objects[0] instanceof CardDataItemForMain) {
                    CardDataItemForMain data = (CardDataItemForMain) objects[0];
                    operationView.updateAd(data.getAdBean());
                }
                break;
        }

        return super.onExtraEvent(type, objects);
    }

    @Override
    public void initAutoScroll() {
        topLine = findViewById(R.id.ad_top_line);
        titleText = (TextView) findViewById(R.id.ad_title_tx);
        adArea = (FrameLayout) findViewById(R.id.ad_area_container);
        previewImg = (ImageView) findViewById(R.id.ad_ui_preview_img);
        userInfo = (AdCombinationView) findViewById(R.id.ad_user_info_ll);
        operationView = (AdCardOperationView) findViewById(R.id.ad_operation_layout);
        // Title and ad area get both listeners. onTouch returns false, so it records each press
        // before the click arrives. The operation bar gets no touch listener, so its clicks carry
        // the coordinates of the last title or area touch.
        titleText.setOnClickListener(this);
        adArea.setOnClickListener(this);
        findViewById(R.id.ad_title_tx).setOnTouchListener(this);
        findViewById(R.id.ad_area_container).setOnTouchListener(this);
        operationView.setClickListener(this);
        playPreviewImg = (ImageView) findViewById(R.id.player_ui_preview_play_img);
    }

    @Override
    public void onUnbind() {
        userInfo.reset();
        ImageLoader2.getInstance().clear(previewImg);
    }

    @Override
    public void onClick2(View v) {
        AdBean ad = cardDataItem.getAdBean();
        if (ad == null)
            return;
        // Tracking data is set on the ad before any branch, so it is updated even for a view id
        // that matches no branch.
        ad.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, previewImg.getWidth(), previewImg.getHeight());
        // Both durations are looked up by the URL PlayStatistics reports as currently playing.
        String url = PlayStatistics.getInstance().getPlayUrl();
        ad.setTotalDuration(PlayStatistics.getInstance().getUrlPlayDuration(url));
        ad.setPlayDuration(PlayStatistics.getInstance().getPlayDurationByUrl(url));
        // The clicked view picks the position code for reporting: 101 for the ad area, 108 for the
        // title, 102 for the operation bar.
        if (v.getId() == R.id.ad_area_container) {
            handleAdClick(ad, 101);
        } else if (v.getId() == R.id.ad_title_tx) {
            handleAdClick(ad, 108);
        } else if (v.getId() == R.id.ad_operation_layout) {
            handleAdClick(ad, 102);
        }
    }

    private void handleAdClick(AdBean ad, int position) {
        // A Play event is dispatched only when AnimationSwitch is on; otherwise the click is only
        // logged. Tracking and reporting below run either way.
        if(AnimationSwitch.isEnabled()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
            }
            CardViewData viewData = new CardViewData(CardEvent.Play);
            viewData.setCardView(this);
            dispatchEvent(viewData);
        }else {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "animation square onClick ignore");
            }
        }
        AdMonitorTracker.trackClick(ad);
        // Every caller here passes 101, 108 or 102, so the report always runs; only -1 would skip
        // it.
        if (position != -1) {
            StatisticsDeliver.reportClick(ad, 1, position, ad.getStatisticFromSource());
        }
    }

    // Records press position and duration for click tracking.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Elapsed milliseconds since the last ACTION_DOWN, truncated to int.
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Not consuming the event lets the click listener fire afterward.
        return false;
    }
}

/*
 * Shows an ad overlay on the player with an action button, a poster image, a replay text and a
 * pause button. setBbAdBean stores the ad and refreshView binds the button and loads the ad logo
 * into the poster. Clicks on replay or pause are debounced and both forwarded to the callback's
 * onAdEvent. Hiding the view with GONE releases the button and clears the poster, and download
 * status updates reach the button only when their package matches the current ad.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;

import app.zalrezo.AdControllerView;

import com.bumptech.glide.load.DecodeFormat;
import com.mirovex.commponent.download.DownloadStatus;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.kg.v1.ads.view.webview.KgAdActionButton;

import screen.ScreenSize;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class UiPlayerFriendsAdControllerView extends RelativeLayout implements View.OnClickListener, AdControllerView {
    public static final String TAG = "UiPlayerAdControllerView";
    public KgAdActionButton downloadActionButton;
    public AdBean adBean;
    public ImageLoadOptions requestOptions;
    public ImageView posterImage;
    public ImageView pauseButton;

    /**
     * Time of the last accepted click in epoch milliseconds; it starts at zero, so the first click
     * always passes the debounce.
     */
    public long lastClickTime;
    public TextView replayTextView;

    public AdControllerViewCallback callback;

    private void refreshView() {
        if (adBean == null)
            return;
        resetState();
        // Without a callback the page value falls back to zero; the feed-page check then picks
        // which of two values the action button is bound with.
        int callbackPageDef = callback != null ? callback.getPageDef() : 0;
        downloadActionButton.bind(adBean, PlayerUiNativeImpl.isFeedPageMode(callbackPageDef) ? 35 : 32);
        ImageLoader2.getInstance().load(getContext(), posterImage, adBean.getLogo(), requestOptions);
    }

    private void resetState() {
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.ui_player_tip_complete_ad_friends, this);
        downloadActionButton = (KgAdActionButton) view.findViewById(R.id.ad_download_action_layout);
        posterImage = (ImageView) view.findViewById(R.id.ad_tip_movie_poster_img);
        replayTextView = view.findViewById(R.id.tip_ad_re_play_tx);
        pauseButton = view.findViewById(R.id.btn_vertical_pause);
        replayTextView.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
    }

    public UiPlayerFriendsAdControllerView(Context context) {
        this(context, null);
    }

    public UiPlayerFriendsAdControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerFriendsAdControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Views are inflated before the options are built, so requestOptions stays null while
        // initViews runs and is set only once construction ends.
        this.requestOptions = createRequestOptions();
    }


    public ImageLoadOptions createRequestOptions() {
        return new ImageLoadOptions()
                .setSize(ScreenSize.getDefaultImageSize())
                .placeholder(R.drawable.transparent)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(false);
    }

    @Override
    public boolean isShowing() {
        // isShown is true only when this view and all its ancestors are visible and it is attached
        // to a window.
        return this.isShown();
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within 200 ms
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200)
            return;
        // Only accepted clicks move the timestamp: with the last click at 1000, a click at 1150 is
        // ignored and one at 1250 is handled. A clock that moved backwards gives a negative gap,
        // which also passes.
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.tip_ad_re_play_tx) {
            if (callback != null)
                callback.onAdEvent();
        } else if (v.getId() == R.id.btn_vertical_pause) {
            if (callback != null)
                callback.onAdEvent();
        }
    }

    @Override
    public void setAdControllerViewCallback(AdControllerViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setBbAdBean(AdBean bbAdBean) {
        // The stored ad is replaced only when none exists or the creative id differs; the view is
        // refreshed in both cases.
        if (this.adBean == null || !this.adBean.getCreative_id().equals(bbAdBean.getCreative_id())) {
            this.adBean = bbAdBean;
        }
        refreshView();

    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE frees the button and poster; INVISIBLE keeps both bound.
        if (visibility == GONE) {
            downloadActionButton.release();
            ImageLoader2.getInstance().clear(posterImage);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void show(boolean showPauseButton) {
        // Showing without the pause button hides the whole overlay through the GONE path above,
        // releasing its resources.
        setVisibility(showPauseButton ? VISIBLE : GONE);
    }

    @Override
    public void updateDownloadStatus(String packageName, DownloadStatus downloadStatus) {
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "updateAdDownloadStatus bbAdBean = " + adBean + " ,packageName =" + packageName);
        // Updates for packages other than the current ad's, or with no ad set, are dropped.
        if (adBean != null && adBean.getApp_package_name().equals(packageName)) {
            downloadActionButton.onDownloadStatusChanged(packageName, downloadStatus);
        }
    }
}

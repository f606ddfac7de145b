/*
 * Covers the player with a poster image, a title and a watch count until the video shows: bindData
 * makes the layer visible and fills these views or clears them, and dismiss hides it. The title's
 * visibility comes from the play style and view status read through a PlayerInfoProvider. It is
 * worked out again when a provider is set and on each configuration change. While the view status
 * is 2, the layer takes every touch.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zalrezo.PlayDataCenter;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.design.EventMessageType;

import app.player2.PlayerViewStatus;

import mediator.MediatorMessage;

import imageloader.ImageLoader2;
import imageload.ImageLoadOptions;
import screen.ScreenSize;
import app.device.util.FeedUiConfig;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

public class UiPlayerTipLayerPretendCover extends RelativeLayout {

    public ImageView posterImg;
    public View posterCover;
    public TextView titleText;
    public TextView watchCountText;
    public View titleArea;

    /**
     * Images load at screen width with a transparent placeholder, so nothing visible shows before
     * the poster arrives.
     */
    public ImageLoadOptions imageOptions = new ImageLoadOptions().setSize(ScreenSize.getScreenWidth()).setPlaceholder(R.drawable.transparent);

    /**
     * May be null; the getters below then fall back to a null style and view status 3.
     */
    public PlayerInfoProvider playerInfoProvider;

    public UiPlayerTipLayerPretendCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerTipLayerPretendCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void dispatchViewStatusChange() {
        // Reuses the event handler, so setting the provider, a configuration change and an outside
        // event all apply the same title rule.
        onPlayerEvent(EventMessageType.user_changePlayerViewStatus, null);
    }

    private void bindViews() {
        // Called from onFinishInflate, once the child views exist; the title background and text
        // style are set here once.
        posterImg = (ImageView) findViewById(R.id.tip_movie_poster_img);
        posterCover = findViewById(R.id.tip_movie_poster_img_cover);
        titleText = (TextView) findViewById(R.id.player_title_textview);
        watchCountText = (TextView) findViewById(R.id.movie_watch_count_tx);
        titleArea = findViewById(R.id.ui_player_tip_layer_title_area);

        FeedUiConfig.setTitleBackground(titleArea);
        FeedUiConfig.setTitleTextStyle(titleText);
    }

    private PlayStyle getPlayStyle() {
        return playerInfoProvider != null ? playerInfoProvider.getPlayStyle16() : null;
    }

    private int getPlayerViewStatus() {
        PlayerViewStatus status = playerInfoProvider != null ? playerInfoProvider.getCurrentPlayViewStatus() : null;
        // Status 3 is returned when there is no provider or it returns no status.
        return status != null ? status.getPlayerViewStatus() : 3;
    }

    /**
     * 绑定视频数据
     *
     * @param data
     */
    public void bindData(PlayDataCenter data) {
        // A new video's data brings the cover back until that video shows (dismiss).
        setVisibility(View.VISIBLE);
        if (data != null && data.getActiveVideo() != null) {
            ImageLoader2.getInstance().displayImage(getContext(), posterImg, data.getActiveVideo().getVideoImg(), imageOptions);
            titleText.setText(data.getVideoName());
            watchCountText.setText(data.getWatchCountText());
        } else {
            // Without an active video the fields are emptied, but the layer stays visible.
            clearData();
        }
    }

    /** The video shows: the cover (poster, title, count) goes away until the next bindData. */
    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void clearData() {
        posterImg.setImageDrawable(null);
        titleText.setText("");
        watchCountText.setText("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the title rule runs again, because it depends on orientation.
        dispatchViewStatusChange();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In view status 2 every touch is consumed here, so it does not pass on; in any other
        // status default handling applies.
        if (getPlayerViewStatus() == 2) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void onPlayerEvent(EventMessageType eventMessageType, MediatorMessage msg) {
        if (eventMessageType == EventMessageType.user_changePlayerViewStatus) {
            // The title is hidden only in portrait with the Default style, or with the Square
            // style in status 2. Landscape always shows it, and so does a missing provider, since
            // a null style matches neither case.
            if (!CommonTools.isLandscape(getContext())
                    && (getPlayStyle() == PlayStyle.Default || (getPlayStyle() == PlayStyle.Square && getPlayerViewStatus() == 2))
                    ) {
                setTitleVisible(false);
            } else {
                setTitleVisible(true);
            }
        }
    }

    private void setTitleVisible(boolean visible) {
        // Same show and hide rule as the tip layer's title, without the special-content check.
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible){
            FeedUiConfig.setTitleBackground(titleArea);
        }
        else{
            titleArea.setBackgroundDrawable(null);
        }
    }

    /**
     * 设置提供数据的播放器数据源
     *
     * @param playerInfoProvider
     */
    public void setPlayerInfoProvider(PlayerInfoProvider playerInfoProvider) {
        this.playerInfoProvider = playerInfoProvider;
        // The title rule runs at once with the new provider.
        dispatchViewStatusChange();
    }

    /**
     * Gives the cover read access to the player's play style and current view status.
     */
    public interface PlayerInfoProvider {

        public PlayStyle getPlayStyle16();

        public PlayerViewStatus getCurrentPlayViewStatus();

    }
}

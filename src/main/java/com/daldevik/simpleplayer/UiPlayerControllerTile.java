/*
 * Share button for the landscape controller bar. Its visibility is set by updateShareButton,
 * reached either through onOrientationChanged, which reads the current configuration, or through
 * setShareVisible, which takes the caller's flag. A click passes command 2 to the host's
 * handleCommand.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import adolescent.AdolescentModeHelper;

import app.zalrezo.PlayDataCenter;

import player2.PlayerHost;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 横屏时显示分享按钮的播放器控制栏
 *
 */
public class UiPlayerControllerTile extends RelativeLayout implements View.OnClickListener{
    public ImageView shareButton;
    public PlayerHost playerCooperation;
    public UiPlayerControllerTile(Context context) {
        this(context, null);
    }

    public UiPlayerControllerTile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        shareButton = (ImageView) findViewById(R.id.player_land_share_img);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setPlayerUICooperation(PlayerHost playerUICooperation) {
        this.playerCooperation = playerUICooperation;
    }

    private void updateShareButton(boolean isLandscape) {
        PlayDataCenter curPlayData = playerCooperation !=null? playerCooperation.getCurrentPlayDataCenter():null;
        // While AdolescentModeHelper reports active, the button is hidden whatever the
        // orientation.
        boolean isStripLimitShow = AdolescentModeHelper.getInstance().isActive();
        if (isStripLimitShow) {
            shareButton.setVisibility(GONE);
        } else {
            // Shown only in landscape when the active video has a non-empty id; with no host, no
            // play data or no active video it is hidden.
            boolean isLandscapeForShare = isLandscape && curPlayData != null && curPlayData.getActiveVideo() != null && !TextUtils.isEmpty(curPlayData.getActiveVideo().getVideoId());
            shareButton.setVisibility(isLandscapeForShare ?VISIBLE:GONE);
        }
    }

    public void onOrientationChanged() {
        // Takes the orientation from the resources' current configuration instead of a parameter.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateShareButton(isLandscape);
    }

    /**
     * 设置share按钮 的显示状态
     * @param isLandscape 是否横屏
     */
    public void setShareVisible(boolean isLandscape){
        updateShareButton(isLandscape);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.player_land_share_img){
            if (playerCooperation !=null){
                playerCooperation.handleCommand(2);
            }
        }
    }
}

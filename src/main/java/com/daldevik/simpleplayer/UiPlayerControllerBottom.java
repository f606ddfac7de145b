/*
 * Bottom bar of the player controls, made up of a seek bar, the current and total time labels and
 * the landscape toggle. The host is supplied through setPlayerUICooperation. The views are looked
 * up in onFinishInflate, so setDuration, setProgress and the other setters need inflation to have
 * finished. While the user drags, the time label follows the thumb; on release the chosen position
 * goes to the host through onProgressChange. Each touch on the bar or toggle asks the host to
 * reschedule control hiding, and a toggle click sends a screen toggle message only when
 * AnimationSwitch allows a switch.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.device.util.FeedUiConfig;
import app.zalrezo.PlayDataCenter;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.design.EventMessageType;

import animation.AnimationSwitch;

import mediator.MediatorMessage;

import player2.PlayerHost;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Video播放控制 底部view：滚动进度条，当前进度时间，总时间，横竖屏切换按钮
 *
 */
public class UiPlayerControllerBottom extends RelativeLayout {
    //SEEK BAR
    public SeekBar progressBar;
    //当前时间
    public TextView currentTimeText;
    //总共时间
    public TextView durationText;
    //横竖屏切换按钮
    public ImageView landscapeButton;

    /**
     * May be null; every use checks it, so without a host the bar only updates its own views.
     */
    public PlayerHost playerCooperation;
    //点击事件监听器
    public ClickListener clickListener = new ClickListener();
    //上次点击事件时间
    public long lastClickTime;

    public UiPlayerControllerBottom(Context context) {
        this(context, null);
    }

    public UiPlayerControllerBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PlayDataCenter getCurrentPlayData(){
        return playerCooperation != null?playerCooperation.getCurrentPlayDataCenter():null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Replaces the instance from the field initializer, so the listener on the toggle button
        // is the one created here.
        clickListener = new ClickListener();
        progressBar = (SeekBar) findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        durationText = (TextView) findViewById(R.id.durationTime);
        landscapeButton = (ImageView) findViewById(R.id.player_to_landscape_img);
        landscapeButton.setOnClickListener(clickListener);
    }

    public boolean isScreenRotatable() {
        // Rotation is refused while the host's style is ScreenLock. In every other case, including
        // no host, the result is whatever FeedUiConfig.isFeatureDisabled() returns.
        if (playerCooperation != null && playerCooperation.getCurrentPlayStyle() == PlayStyle.ScreenLock)
        {
            return false;
        }
        return FeedUiConfig.isFeatureDisabled();
    }

    public void setPlayerUICooperation(PlayerHost playerUICooperation) {
        this.playerCooperation = playerUICooperation;
    }

    public void setDuration(int duration) {
        // The duration becomes the seek bar's maximum, so progress values passed later must use
        // the same scale.
        progressBar.setMax(duration);
        durationText.setText(CommonTools.StringForTime(duration));
    }

    public void setProgress(int progress) {
        // Passes false, so nothing changes while this bar is not VISIBLE.
        updateProgress(progress, false);
    }

    public void setSecondProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    public void onControlShown(boolean isShown) {
        //do nothing
    }

    public void updateScreenModeIcons(boolean isLandscape, boolean wideScreenVideo) {
        if (isLandscape) {
            //横屏
            landscapeButton.setImageResource(R.drawable.player_to_vertical_selector);
        } else {
            //竖屏或默认
            landscapeButton.setImageResource(R.drawable.player_to_landscape_selector);
        }
        if (wideScreenVideo) {
            progressBar.setThumb(getResources().getDrawable(R.drawable.kg_v1_seekbar_thumb));
        } else {
            progressBar.setThumb(getResources().getDrawable(R.drawable.kg_v1_v_seekbar_thumb));
        }
    }

    public void updateProgress(int progress, boolean boundery) {
        // With boundery false a hidden bar is left untouched; passing true updates the bar and
        // label even while hidden.
        if (boundery || getVisibility() == VISIBLE) {
            progressBar.setProgress(progress);
            currentTimeText.setText(CommonTools.StringForTime(progress));
        }
    }

    /**
     * 点击事件监听器
     */
    public class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks less than 200 ms after the last accepted one are dropped; at 5000 and then
            // 5100 ms the second is ignored.
            if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (playerCooperation != null) {
                // Every accepted click passes 0 to rescheduleControllerHide before the button id
                // is checked.
                playerCooperation.rescheduleControllerHide(0);
            }
            if (v.getId() == R.id.player_to_landscape_img) {
                if(AnimationSwitch.canSwitch()){   //防止动画加载完成前可以点击
                    // Marks the switch before sending, so further toggle clicks are ignored until
                    // AnimationSwitch allows switching again.
                    AnimationSwitch.markSwitching();
                    if (playerCooperation != null) {
                        MediatorMessage msg = new MediatorMessage();
                        // The toggle message always carries the value 1.
                        msg.setValue(1);
                        playerCooperation.sendMessage(EventMessageType.user_toggleScreen,msg);
                    }
                }else {
                    if (DebugLog.isDebug()) {
                        DebugLog.w("playerControlLogic", "animation change screen onClick ignore");
                    }
                }
            }
        }
    }

    /**
     * 拖动进度条 监听器
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags update the label here; programmatic progress sets the label through
            // updateProgress.
            if (fromUser) {
                currentTimeText.setText(CommonTools.StringForTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playerCooperation != null) {
                playerCooperation.rescheduleControllerHide(0);
                // Tells the host a seek has begun; the matching end is reported from
                // onStopTrackingTouch.
                playerCooperation.onSeekStart();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playerCooperation != null) {
                playerCooperation.rescheduleControllerHide(0);
                // Sends the bar's progress at release, on the scale of the maximum set by
                // setDuration.
                playerCooperation.onProgressChange(seekBar.getProgress());
            }
        }
    }
}

/*
 * Top bar of the player controls: back button, title, episode button, clock text and battery
 * level. onFinishInflate looks up the views, sets the text sizes and fills the clock once.
 * Visibility depends on the host's play style, its player view status and the orientation.
 * updateControlsVisibility applies it when the controls show or hide, and updateLayout applies it
 * on layout refreshes through refreshLayout or refreshForScreen; both paths end in
 * updateTitleVisibility and the bottom views. A click sends a back key message or command 1 to the
 * host, then reschedules control hiding.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;
import app.device.util.FeedUiConfig;
import app.zalrezo.PlayDataCenter;
import app.player2.PlayerUiLogicManager;
import app.player2.PlayerViewStatus;
import app.text.util.TextSizeHelper;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.view.BatteryLevelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import player2.PlayerHost;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Video播放控制 头部：返回按钮、标题、选集、时间、电量
 *
 */
public class UiPlayerControllerTop extends RelativeLayout implements View.OnClickListener {
    //返回按钮，标题，时间，选集，电池
    public ImageView backButton;
    public TextView titleText;
    public TextView timeText;
    public TextView episodeText;
    public BatteryLevelView batteryView;
    public PlayerHost playerCooperation;
    //上次点击时间
    public long lastClickTime;

    public UiPlayerControllerTop(Context context) {
        this(context, null);
    }

    public UiPlayerControllerTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.player_top_back_img);
        titleText = (TextView) findViewById(R.id.player_title_textview);
        episodeText = (TextView) findViewById(R.id.player_episode_tx);
        timeText = (TextView) findViewById(R.id.time_tx);
        batteryView = (BatteryLevelView) findViewById(R.id.battery_img);
        backButton.setOnClickListener(this);
        episodeText.setOnClickListener(this);
        TextSizeHelper.setHeading17(titleText);
        TextSizeHelper.setNote11(timeText);
        TextSizeHelper.setText14(episodeText);
        // The clock is filled once here; later changes need further calls to updateTimeText.
        updateTimeText();
        FeedUiConfig.setTitleTextStyle(titleText);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setPlayerUICooperation(PlayerHost playerUICooperation) {
        this.playerCooperation = playerUICooperation;
    }

    public void updateControlsVisibility(boolean controllerVisible, boolean isLocked) {
        // Null when no host is set, so neither the Default nor the ScreenLock branch matches and
        // the view status branches decide.
        PlayStyle currentPlayStyle = getCurrentPlayStyle();
        // Needs an Activity context to read the orientation.
        boolean isLand = CommonTools.isLandscape((Activity) getContext());
        boolean isDefaultPlayStyle = PlayStyle.Default == currentPlayStyle;
        boolean isLocked1 = PlayStyle.ScreenLock == currentPlayStyle;
        // 底部视图按传入状态显示，标题可能只在横屏时显示
        boolean showBottomViews = controllerVisible;
        // In ScreenLock style the back button hides, and controllerVisible stays as passed, so the
        // title follows the caller.
        if (isLocked1) {
            backButton.setVisibility(GONE);
        } else if (isDefaultPlayStyle) {
            // In landscape the back button hides only when the controls are hidden and not locked;
            // landscape, hidden and unlocked gives GONE, while portrait always shows it.
            if (isLand && !controllerVisible && !isLocked) {
                backButton.setVisibility(GONE);
            } else {
                backButton.setVisibility(VISIBLE);
            }
            // The title shows only in landscape with visible controls; in portrait this branch
            // always hides it.
            if(isLand && controllerVisible) {
                controllerVisible = true;
            } else {
                controllerVisible = false;
            }
        } else if (getPlayerViewStatus() != 2) {
            // 非横屏播放状态隐藏返回按钮
            backButton.setVisibility(GONE);
            // View status 1 with app mode 2 or 4 hides both the title and the bottom views.
            if (getPlayerViewStatus() == 1 && (AppContext.getMode() == 2 || AppContext.getMode() == 4)) {
                controllerVisible = false;
                showBottomViews = false;
            }
        } else {
            // View status 2 follows the same back button and title rules as Default style.
            if (isLand && !controllerVisible && !isLocked) {
                backButton.setVisibility(GONE);
            } else {
                backButton.setVisibility(VISIBLE);
            }
            if(isLand && controllerVisible) {
                controllerVisible = true;
            } else {
                controllerVisible = false;
            }
        }
        updateTitleVisibility(controllerVisible);
        // Still the caller's flag, unless the status 1 mode rule cleared it.
        if(showBottomViews) {
            updateBottomViews(isLand, currentPlayStyle);
        } else {
            episodeText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            batteryView.setVisibility(GONE);
        }
    }

    public void refreshLayout() {
        // Type 1 also hides the title in portrait for styles other than Default.
        updateLayout(1);
    }

    private void updateTitleVisibility (boolean showController) {
        if(showController) {
            titleText.setVisibility(VISIBLE);
            // Showing the title also sets FeedUiConfig's background on the whole bar; hiding it
            // removes the bar's background.
            FeedUiConfig.setTitleBackground(this);
        } else {
            titleText.setVisibility(GONE);
            setBackgroundDrawable(null);
        }
    }

    public void refreshForScreen(boolean isLand){
        // Passes type 2, which skips the portrait title rule of refreshLayout; updateLayout reads
        // the orientation from the Activity itself.
        updateLayout(2);
    }

    /**
     * 根据手机电量刷新显示
     * @param powerPercent      手机电量占比
     */
    public void setBatteryLevel(float powerPercent){
        batteryView.setFillPercent(powerPercent);
    }

    public void refreshOnOrientation(){
        boolean isLand = CommonTools.isLandscape((Activity) getContext());
        // Acts only in landscape while the title is visible; otherwise the bottom views keep their
        // state.
        if(isLand && titleText.getVisibility() == VISIBLE) {
            PlayStyle currentStyle = getCurrentPlayStyle();
            updateBottomViews(isLand, currentStyle);
        }
    }

    public void updateTitle() {
        // Cleared first, so the title is empty when there is no play data or no active video.
        titleText.setText("");
        PlayDataCenter curPlayData = getCurrentPlayData();
        if (curPlayData != null && curPlayData.getActiveVideo() != null) {
            titleText.setText(curPlayData.getVideoName());
        }
    }

    public void updateTimeText(){
        Locale locale = Locale.getDefault();
        Date date = new Date();
        SimpleDateFormat formatter;
        // If the formatter cannot be built, the method returns and the previous time text stays.
        try {
            formatter = new SimpleDateFormat("HH:mm", locale);
        } catch (Exception e) {
            return;
        }
        formatter.setTimeZone(TimeZone.getDefault());
        String curTime = formatter.format(date);
        timeText.setText(curTime);
    }

    /**
     * @param isLand    是否是横屏
     * @param style    播放类型
     */
    private void updateBottomViews(boolean isLand, PlayStyle style){
        PlayDataCenter curPlayData = getCurrentPlayData();
        // In landscape the clock and battery always show and the episode button only when there
        // are media items; portrait hides all three.
        if (isLand) {
            if (curPlayData != null && curPlayData.hasMediaItems()) {
                episodeText.setVisibility(VISIBLE);
            } else {
                episodeText.setVisibility(GONE);
            }
            timeText.setVisibility(VISIBLE);
            batteryView.setVisibility(VISIBLE);
        } else {
            episodeText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            batteryView.setVisibility(GONE);
        }
    }

    private void updateLayout(int refreshType) {
        boolean isLand = CommonTools.isLandscape((Activity) getContext());
        PlayStyle currentPlayStyle = getCurrentPlayStyle();
        // Only the left padding changes: 0 in landscape, the common side margin in portrait.
        titleText.setPadding(isLand ? 0 : (int) getResources().getDimension(R.dimen.common_margin_left_and_right), titleText.getPaddingTop(), titleText.getPaddingRight(), titleText.getPaddingBottom());

        boolean titleVisibility = false;
        boolean needHideBottomView = false;
        int playerViewStatus = getPlayerViewStatus();
        if (PlayStyle.Default == currentPlayStyle) {
            backButton.setVisibility(VISIBLE);
            // Default style always shows the back button, and the title only in landscape.
            titleVisibility = isLand;
        } else {
            // Other styles hide the back button only in portrait with a status other than 2. The
            // title shows in landscape or with any status other than 2; portrait with no host
            // gives status 3 and a visible title unless type 1 hides it.
            if (playerViewStatus != 2 && !isLand) {
                backButton.setVisibility(GONE);
            } else {
                backButton.setVisibility(VISIBLE);
            }
            titleVisibility = isLand || playerViewStatus != 2;
            if (playerViewStatus == 1 && (AppContext.getMode() == 2 || AppContext.getMode() == 4)) {
                titleVisibility = false;
            }
            if (refreshType == 1 && !isLand) {
                titleVisibility = false;
            }
        }

        // True only when a host is set and either PlayerUiLogicManager does not count the content
        // as normal or handleCommand(37) returns 1. When true, the title and bottom views are
        // hidden whatever was decided above.
        needHideBottomView = playerCooperation != null && (!PlayerUiLogicManager.isNormalContent(playerCooperation.getCurrentPlayDataCenter()) || playerCooperation.handleCommand(37) == 1);
        updateTitleVisibility(needHideBottomView ? false : titleVisibility);
        if (!needHideBottomView) {
            updateBottomViews(isLand, currentPlayStyle);
        } else {
            episodeText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            batteryView.setVisibility(GONE);
        }
    }

    //获取播放器的样式
    private PlayStyle getCurrentPlayStyle() {
       return playerCooperation !=null? playerCooperation.getCurrentPlayStyle():null;
    }

    //获取播放器状态
    public int getPlayerViewStatus() {
        PlayerViewStatus playViewStatus = playerCooperation !=null? playerCooperation.getCurrentPlayViewStatus():null;
        // Returns 3 when there is no host or no view status object.
        return playViewStatus!=null ? playViewStatus.getPlayerViewStatus() : 3;
    }

    //获取播放资源数据
    private PlayDataCenter getCurrentPlayData(){
        return playerCooperation!=null?playerCooperation.getCurrentPlayDataCenter():null;
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 200 ms after the last accepted one are ignored.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.player_top_back_img) {
            if (playerCooperation != null) {
                playerCooperation.sendMessage(EventMessageType.user_keyBack,null);
            }
        } else if (v.getId() == R.id.player_episode_tx) {
            if (playerCooperation != null) {
                playerCooperation.handleCommand(1);
            }
        }
        if (playerCooperation != null) {
            // Runs after a click on either button and after any other accepted click routed here.
            playerCooperation.rescheduleControllerHide(0);
        }
    }
}

/*
 * Extends the base tip layer of a player with a title bar, a countdown prompt for the next video,
 * a seek bar with a duration label, and back, retry, landscape and floating-play buttons.
 * initViews binds these views and sends their clicks to handleClick, which turns each click into a
 * command or message on playerUiCooperation. bindPlayData fills the texts and decides which
 * buttons show for the active video. showCompletion can replace the normal completion screen with
 * the next-video prompt. updateReplayLayout then lays out the prompt, back buttons, title and
 * loading bar again for the current orientation, play style and view status, and onPlayEvent
 * reacts to status, auto-play and floating-play events.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirovex.commponent.zalrezo.VideoType;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;

import com.daldevik.view.PercentRing;

import app.AppContext;
import app.account.PlayerHelper;
import app.device.util.FeedUiConfig;
import app.zalrezo.PlayDataCenter;
import app.player2.PlayerUiLogicManager;
import app.statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import mediator.MediatorMessage;

import cache.AdCache;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;

public class UiPlayerTipLayer extends AbsUiPlayerTipLayer {

    public ImageView backImg;
    public TextView titleText;
    public TextView watchCountText;

    /**
     * Second back button, used only in the Square play style and hidden there while the view
     * status is 1; a click on it sends the same back message as backImg.
     */
    public ImageView backAutoPlayImg;

    public View titleArea;

    /**
     * Container of the next-video prompt; updateReplayLayout and onPlayEvent read its visibility
     * to tell whether the prompt is on screen.
     */
    public View autoPlayNextTip;
    public ImageView nextPlayCancelImg;
    public TextView nextPlayFromText;
    public TextView nextPlayTipText;

    /**
     * Starts when the prompt shows and handleCommand(7) returns 1. It is reset when the tip is
     * hidden or reset, and when the user starts dragging the seek bar.
     */
    public PercentRing percentRing;

    public TextView nextPlayVideoNameText;

    public ImageView retryPlayImg;
    public TextView durationText;
    public ImageView toLandscapeImg;
    public TextView floatPlayImg;
    public SeekBar progressSeekBar;
    public View controllerBottomArea;
    public LevelListDrawable levelListDrawable;

    public UiPlayerTipLayer(Context context) {
        super(context);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void hideTip() {
        // Resetting the ring along with the base hide keeps it from carrying its state into the
        // next time the prompt appears.
        super.hideTip();
        percentRing.reset();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_popupwindow_tip;
    }

    @Override
    public void initViews() {
        // The base binding runs first; posterCover, checked at the end of this method, is not
        // bound here.
        super.initViews();

        backImg = (ImageView) findViewById(R.id.player_top_back_img);
        backImg.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.player_title_textview);
        watchCountText = (TextView) findViewById(R.id.movie_watch_count_tx);
        titleArea = findViewById(R.id.ui_player_tip_layer_title_area);

        backAutoPlayImg = (ImageView) findViewById(R.id.player_top_back_img_auto_play);
        backAutoPlayImg.setOnClickListener(this);

        autoPlayNextTip = findViewById(R.id.auto_play_next_tip);
        nextPlayVideoNameText = (TextView) findViewById(R.id.next_play_video_name_tx);
        nextPlayCancelImg = (ImageView) findViewById(R.id.next_play_video_cancel_tip);
        nextPlayFromText = (TextView) findViewById(R.id.next_play_video_from_tip);
        percentRing = (PercentRing) findViewById(R.id.next_play_percent_ring);
        // The ring is looked up again only to attach this click listener; handleClick matches it
        // by its id.
        findViewById(R.id.next_play_percent_ring).setOnClickListener(this);

        nextPlayTipText = (TextView) findViewById(R.id.next_play_video_tip);

        retryPlayImg = (ImageView) findViewById(R.id.pretend_tip_retry_play_img);
        progressSeekBar = (SeekBar) findViewById(R.id.pretend_tip_play_progress);
        progressSeekBar.setOnSeekBarChangeListener(new ProgressListener());
        durationText = (TextView) findViewById(R.id.pretend_tip_durationTime);

        toLandscapeImg = (ImageView) findViewById(R.id.pretend_tip_player_to_landscape_img);
        toLandscapeImg.setOnClickListener(this);
        floatPlayImg = (TextView) findViewById(R.id.pretend_tip_player_float_play_img);
        floatPlayImg.setOnClickListener(this);

        controllerBottomArea = findViewById(R.id.pretend_tip_controller_bottom_area);

        // The cancel and retry images also report to this layer, so handleClick receives every
        // button in the layout.
        nextPlayCancelImg.setOnClickListener(this);
        retryPlayImg.setOnClickListener(this);

        FeedUiConfig.setTitleTextStyle(titleText);
        // posterCover may be null, so the tint applies only when it exists and the title UI is
        // enabled.
        if (posterCover != null && FeedUiConfig.isTitleUiEnabled()) {
            posterCover.setBackgroundColor(Color.parseColor("#42000000"));
        }
    }

    @Override
    public void showCompletion() {
        // The prompt replaces the base completion screen only when handleCommand(5) returns 1 and
        // this is not a square fullscreen with the feature disabled; every other case falls
        // through to super.showCompletion().
        if (playerUiCooperation != null && playerUiCooperation.handleCommand(5) == 1) {
            if (!(FeedUiConfig.isFeatureDisabled() && isSquareFullscreen())) {
                backImg.setVisibility(View.GONE);
                updateTitleVisibility(false);
                autoPlayNextTip.setVisibility(View.VISIBLE);
                // The countdown runs only when handleCommand(7) returns 1; otherwise the ring
                // stays in its reset state.
                if (playerUiCooperation.handleCommand(7) == 1) {
                    percentRing.startLoading();
                } else {
                    percentRing.reset();
                }
                PlayDataCenter playData = playerUiCooperation.getCurrentPlayDataCenter();
                // The page-show event is sent only when a current video exists. Values are joined
                // to "" to become strings, so a null field is sent as the text "null".
                if (playData != null && playData.getCurrentVideo() != null) {
                    VideoModel videoModel = playData.getCurrentVideo();
                    Map<String, String> params = new HashMap<>();
                    params.put("mediaId", videoModel.getVideoId());
                    params.put("mediaType", "" + videoModel.getMediaType());
                    params.put("cardType", "" + videoModel.getCardUiType());
                    params.put("channelId", "" + videoModel.getChannelId());
                    params.put("impressionId", "" + videoModel.getImpressionId());
                    params.put("source", "" + videoModel.getStatisticFromSource());
                    params.put("topicId", "" + videoModel.getTopicId());
                    StatisticsReporter.sendStatistic("play_continuous_page_show", params);
                }

                // Returning here keeps the base completion screen from also being shown under the
                // prompt.
                return;
            }
        }
        super.showCompletion();
    }

    /**
     * Max and progress are set to the same value, so the bar shows full; for example a duration of
     * 90 gives max 90 and progress 90, with the thumb at the end.
     */
    public void setDuration(int duration) {
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(duration);
        durationText.setText(CommonTools.StringForTime(duration));
    }

    /**
     * Dragging resets the ring and sends handleCommand(4). Releasing stores the chosen position
     * for the current video and then goes through the retry path.
     */
    public class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            percentRing.reset();

            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(4);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();

            PlayDataCenter playData = null;
            if (playerUiCooperation != null) {
                playData = playerUiCooperation.getCurrentPlayDataCenter();
            }
            if (playData != null && playData.getCurrentVideo() != null) {
                VideoModel videoModel = playData.getCurrentVideo();
                // The released position is cached under the video id, so the retry that follows
                // can use it.
                PlayerHelper.putCachedIndex(videoModel.getVideoId(), progress);
            }
            // performClick sends this through handleClick's retry branch, so a seek takes the same
            // path as a tap on the retry image.
            retryPlayImg.performClick();
        }
    }

    @Override
    public void handleClick(View v) {
        // The base handling runs first; the branches below match the clicked view by id.
        super.handleClick(v);
        // Both back buttons send the same key-back message.
        if (v.getId() == R.id.player_top_back_img || v.getId() == R.id.player_top_back_img_auto_play) {
            if (playerUiCooperation != null) {
                playerUiCooperation.sendMessage(EventMessageType.user_keyBack, null);
            }
        } else if (v.getId() == R.id.pretend_tip_retry_play_img) {
            // The Loading tip is shown before the player is told to retry, so it covers the wait.
            showTip(TipLayerType.Loading, null, true, null);
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(4);
            }
            if (playerUiCooperation != null) {
                MediatorMessage msg = new MediatorMessage();
                msg.setEnabled(true);
                playerUiCooperation.sendMessage(EventMessageType.user_click_retry_play, msg);
            }
            //上报 重试 事件
            StatisticsReporter.getInstance().reportVideoRetryPlayClick(2);
        } else if (v.getId() == R.id.pretend_tip_player_to_landscape_img) {
            if (playerUiCooperation != null) {
                MediatorMessage msg = new MediatorMessage();
                msg.setValue(2);
                playerUiCooperation.sendMessage(EventMessageType.user_toggleScreen, msg);
            }
        } else if (v.getId() == R.id.pretend_tip_player_float_play_img) {
            // Floating play is requested only when AdCache allows it. getContext() must be an
            // Activity here, or the cast throws.
            if (AdCache.isFloatPlayAllowed((Activity) getContext())) {
                if (playerUiCooperation != null) {
                    playerUiCooperation.sendMessage(EventMessageType.user_changeToFloatPlay, null);
                }
            }
        } else if (v.getId() == R.id.next_play_video_cancel_tip) {
            // Cancelling swaps the prompt for the base completion area and sends handleCommand(3).
            // It then calls updateReplayLayout(0), so the back button and title are worked out
            // again with the prompt gone.
            completionArea.setVisibility(View.VISIBLE);
            autoPlayNextTip.setVisibility(View.GONE);
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(3);
            }
            updateReplayLayout(0);
            reportEndPageShow();
        } else if (v.getId() == R.id.next_play_percent_ring) {
            if (playerUiCooperation != null) {
                // A tap on the ring sends handleCommand(8).
                playerUiCooperation.handleCommand(8);
            }
        }
    }

    @Override
    public void bindPlayData(PlayDataCenter data) {
        super.bindPlayData(data);
        // With no data or no active video, the texts are cleared and the landscape button is
        // hidden; floatPlayImg keeps whatever visibility it had.
        if (data != null && data.getActiveVideo() != null) {
            VideoModel videoModel = data.getActiveVideo();

            titleText.setText(data.getVideoName());
            watchCountText.setText(data.getWatchCountText());
            nextPlayVideoNameText.setText(data.getVideoName());
            nextPlayFromText.setText(videoModel.getUserName());

            // The float button shows only if PlayerHelper.isAlwaysDisabled() is true, the video id
            // is not empty, and the style is not ScreenLock.
            if (PlayerHelper.isAlwaysDisabled() && !TextUtils.isEmpty(videoModel.getVideoId()) && playStyle != PlayStyle.ScreenLock) {
                floatPlayImg.setVisibility(View.VISIBLE);
            } else {
                floatPlayImg.setVisibility(View.GONE);
            }

            // Media type 2 and ScreenLock always hide the landscape button. Otherwise any
            // non-local video shows it, and a local video shows it only if PlayerHelper supports
            // landscape for it and its id is not empty; for example, a local video with an empty
            // id stays hidden.
            if (videoModel.getMediaType() == 2
                    || playStyle == PlayStyle.ScreenLock) {
                toLandscapeImg.setVisibility(View.GONE);
            } else if (videoModel.getVideoType() != VideoType.LocalVideo || (PlayerHelper.isLandscapeSupported(videoModel) && !TextUtils.isEmpty(videoModel.getVideoId()))) {
                toLandscapeImg.setVisibility(View.VISIBLE);
            } else {
                toLandscapeImg.setVisibility(View.GONE);
            }

        } else {
            titleText.setText("");
            watchCountText.setText("");
            nextPlayVideoNameText.setText("");
            nextPlayFromText.setText("");
            toLandscapeImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetTipViews(TipLayerType type) {
        // Each base reset also hides the prompt and resets the ring, so a new tip never opens with
        // the countdown still showing.
        super.resetTipViews(type);
        autoPlayNextTip.setVisibility(View.GONE);
        percentRing.reset();
    }

    @Override
    public void updateReplayLayout(int timerTick) {
        // Works in three stages: prompt styling by play style, back button and title visibility by
        // play style and view status, and loading bar placement while the network is blocked.
        super.updateReplayLayout(timerTick);
        boolean isLandscape = CommonTools.isLandscape(getContext());
        // Orientation defaults are set first; the style branches below may override them.
        bindImageResource(nextPlayCancelImg, isLandscape ? R.drawable.auto_play_cancel_h_selector : R.drawable.auto_play_cancel_v_selector);
        nextPlayFromText.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        // In both BbFriends styles all of the prompt's content is hidden.
        if (PlayStyle.BbFriends == playStyle || PlayStyle.BbFriendsFeed == playStyle) {
            nextPlayCancelImg.setVisibility(View.GONE);
            nextPlayFromText.setVisibility(View.GONE);
            nextPlayTipText.setVisibility(View.GONE);
            nextPlayVideoNameText.setVisibility(View.GONE);
            percentRing.setVisibility(View.GONE);
        } else if (PlayStyle.Float == playStyle) { // 只显示小视频名
            bindImageResource(nextPlayCancelImg, R.drawable.auto_play_cancel_v_selector);
            nextPlayFromText.setVisibility(View.GONE);
            nextPlayTipText.setVisibility(View.GONE);
            nextPlayVideoNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            // getDimension returns pixels as a float; the cast drops the fraction.
            int paddingTop = (int) getResources().getDimension(R.dimen.margin_20);
            nextPlayCancelImg.setPadding(0, paddingTop, 0, 0);
            controllerBottomArea.setVisibility(View.GONE);
            paddingTop = (int) getResources().getDimension(R.dimen.margin_10);
            int paddingLeft = (int) getResources().getDimension(R.dimen.margin_30);
            int paddingRight = (int) getResources().getDimension(R.dimen.margin_20);
            nextPlayVideoNameText.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        } else {
            bindImageResource(nextPlayCancelImg, isLandscape ? R.drawable.auto_play_cancel_h_selector : R.drawable.auto_play_cancel_v_selector);
            nextPlayFromText.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
            nextPlayTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLandscape ? 14f : 11f);
            // Level 2 selects the landscape drawable and level 1 the portrait one, for both the
            // retry and landscape images.
            retryPlayImg.setImageLevel(isLandscape ? 2 : 1);
            toLandscapeImg.setImageLevel(isLandscape ? 2 : 1);

            progressSeekBar.setThumb(getResources().getDrawable(isLandscape ? R.drawable.kg_v1_seekbar_thumb : R.drawable.kg_v1_v_seekbar_thumb));

            if (isLandscape) {
                int paddingTop = (int) getResources().getDimension(R.dimen.margin_30);
                nextPlayCancelImg.setPadding(0, paddingTop, 0, 0);
            } else {
                int paddingTop = (int) getResources().getDimension(R.dimen.margin_20);
                nextPlayCancelImg.setPadding(0, paddingTop, 0, 0);
            }
        }

        if (PlayStyle.Square == playStyle) {
            // In the Square style, backImg shows only in view status 2 while the prompt is hidden.
            if (getPlayerViewStatus() == 1) {
                backAutoPlayImg.setVisibility(View.GONE);
            } else {
                backAutoPlayImg.setVisibility(View.VISIBLE);
            }
            if (getPlayerViewStatus() == 2) {
                if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                    backImg.setVisibility(View.VISIBLE);
                } else {
                    backImg.setVisibility(View.GONE);
                }
            } else {
                backImg.setVisibility(View.GONE);
            }

            // Title checks run in order. Portrait with status 2 or the feature disabled hides it;
            // a showing ad leaves it visible only in landscape; otherwise a visible prompt hides
            // it. Status 1 on network type 2 or 4 also hides it, so landscape, status 1, type 2,
            // no ad and no prompt gives a hidden title.
            if ((!isLandscape) && (getPlayerViewStatus() == 2 || FeedUiConfig.isFeatureDisabled())) {
                updateTitleVisibility((false));
            } else if (null != adView && adView.isShowing()) {
                if (isLandscape) {
                    updateTitleVisibility(true);
                } else {
                    updateTitleVisibility(false);
                }
            } else {
                if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                    if (getPlayerViewStatus() == 1) {
                        if (AppContext.getNetworkType() == 2 || AppContext.getNetworkType() == 4) {
                            updateTitleVisibility(false);
                        } else {
                            updateTitleVisibility((true));

                        }
                    } else {
                        updateTitleVisibility((true));
                    }


                } else {
                    updateTitleVisibility(false);
                }
            }
        } else if (PlayStyle.Float == playStyle || PlayStyle.ScreenLock == playStyle) {
            // Float and ScreenLock styles show neither back button nor title.
            backImg.setVisibility(GONE);
            backAutoPlayImg.setVisibility(GONE);
            updateTitleVisibility(false);
        } else {
            // In all other styles the back button shows whenever the prompt is hidden, and the
            // title shows only in landscape without the prompt.
            if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                backImg.setVisibility(View.VISIBLE);
            } else {
                backImg.setVisibility(View.GONE);
            }
            if (isLandscape && autoPlayNextTip.getVisibility() != View.VISIBLE) {
                updateTitleVisibility(true);
            } else {
                updateTitleVisibility(false);
            }
        }

        if(isNetworkBlocked()){
            // The tag records the placement last applied, so the layout rules are rewritten only
            // when the placement changes. A missing tag becomes "null", which matches neither
            // value, so the first call always applies.
            Object tag = loadingBar.getTag(R.id.player_tip_layer_progress_bar_position);
            if(isSquareFullscreen()){
                if(!TextUtils.equals(String.valueOf(tag), "rightBottom")){
                    loadingBar.setTag(R.id.player_tip_layer_progress_bar_position, "rightBottom");
                    loadingBar.setCenterAligned(false);
                    RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) loadingBar.getLayoutParams();
                    // addRule with 0 removes a rule. The bar and the play image move together from
                    // the centre to the bottom-right corner, and the play image gets a 3 dp bottom
                    // margin and its own drawable.
                    barParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout.LayoutParams playBtnImage = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
                    playBtnImage.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    playBtnImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    playBtnImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    playBtnImage.bottomMargin = UIUtils.dp2px(getContext(), 3);
                    bindImageResource(playImage, R.drawable.bb_friends_feed_player_play_btn_selector);
                }
            }
            else {
                if(!TextUtils.equals(String.valueOf(tag), "center")){
                    loadingBar.setTag(R.id.player_tip_layer_progress_bar_position, "center");
                    loadingBar.setCenterAligned(true);
                    RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) loadingBar.getLayoutParams();
                    // This undoes the corner placement: the bar and play image return to the
                    // centre, with no bottom margin and the default play drawable.
                    barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                    RelativeLayout.LayoutParams playBtnImage = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
                    playBtnImage.addRule(RelativeLayout.CENTER_IN_PARENT);
                    playBtnImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    playBtnImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    playBtnImage.bottomMargin = UIUtils.dp2px(getContext(), 0);
                    bindImageResource(playImage, R.drawable.kg_p_play_selector);
                }
            }
        }
    }

    private void updateTitleVisibility(boolean visible) {
        // The title can be hidden by content type only when FeedUiConfig.isUnusedFeature() is
        // true; then special content hides it even when visible is true.
        boolean shouldHideTitle = false;
        if(FeedUiConfig.isUnusedFeature()){
            PlayDataCenter playDataCenter = playerUiCooperation != null ? playerUiCooperation.getCurrentPlayDataCenter() : null;
            shouldHideTitle = PlayerUiLogicManager.isSpecialContent(playDataCenter);
        }
        titleText.setVisibility(visible && !shouldHideTitle? View.VISIBLE : View.GONE);
        // The background is set only with a visible title and removed otherwise, so the area has
        // no backdrop without a title.
        if(visible && !shouldHideTitle){
            FeedUiConfig.setTitleBackground(titleArea);
        }
        else{
            titleArea.setBackgroundDrawable(null);
        }
    }

    private void bindImageResource(ImageView iv, int resId) {
        iv.setImageResource(resId);
    }

    @Override
    public void onPlayEvent(EventMessageType eventType, MediatorMessage msg) {
        // The base handling runs first; this layer then adds its own reactions to three event
        // types.
        super.onPlayEvent(eventType, msg);

        if (eventType == EventMessageType.user_changePlayerViewStatus) {
            // A view-status change while the network is blocked, in square fullscreen with the
            // prompt showing, acts as a cancel tap: the prompt closes and the completion area
            // shows.
            if (isNetworkBlocked() && isSquareFullscreen() && autoPlayNextTip.getVisibility() == View.VISIBLE) {
                nextPlayCancelImg.performClick();
            }
        } else if (EventMessageType.auto_play_next_condition_change == eventType) {
            if (autoPlayNextTip.getVisibility() == View.VISIBLE) {
                // msg and playerUiCooperation are used without null checks, so this event needs
                // both. The ring runs only if the message is enabled and handleCommand(7) returns
                // 1.
                if (msg.isEnabled() && playerUiCooperation.handleCommand(7) == 1) {
                    percentRing.startLoading();
                } else {
                    percentRing.reset();
                }
            }
        } else if (EventMessageType.user_changeToFloatPlay == eventType) {
            // Switching to floating play shows the WaitingPlay tip.
            showTip(TipLayerType.WaitingPlay, null, true, null);
        }
    }

}

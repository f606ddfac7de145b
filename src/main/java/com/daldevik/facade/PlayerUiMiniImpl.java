/*
 * Runs the compact player overlay: a thin progress bar that shows buffered and played time, plus
 * pause, next and previous buttons. resolveState() switches between the two, showing the progress
 * bar when controls were shown explicitly and the buttons otherwise. Button clicks take effect
 * only after the player is prepared. For items whose source statistic is 12, next and previous go
 * through the mediator as event messages; otherwise uiLogicManager handles them. Pressing on the
 * view reports to uiLogicManager whether the progress bar is hidden.
 */
package com.daldevik.facade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.zalrezo.PlayDataCenter;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;

import adolescent.AdolescentModeHelper;

import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.player.design.EventMessageType;

import debugconfig.DebugConfig;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class PlayerUiMiniImpl extends
		AbsPlayerUiNativeImpl<UiPlayerTipLayer> implements View.OnTouchListener {
	public static final String TAG4 = "PlayerUiMiniImpl";

	public ProgressBar miniProgress;

	public ImageView pauseButton;
	public ImageView nextButton;
	public ImageView previousButton;

	public TextView debugRecTypeView;

	@Override
	public UiPlayerTipLayer createTipLayer() {
		return (UiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
	}

	public PlayerUiMiniImpl(Context context) {
		this(context, null);
	}

	public PlayerUiMiniImpl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerUiMiniImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Only the three-argument constructor registers the listener, and both shorter
		// constructors delegate to it.
		registerTouchListener();
	}

	private void registerTouchListener() {
		this.setOnTouchListener(this);

	}


	@Override
	public int getLayoutRes() {
		return R.layout.mini_player_ui_fragment_ly;
	}

	@Override
	public void initViews() {
		super.initViews();
		miniProgress = (ProgressBar) findViewById(R.id.play_progress_mini);
		pauseButton = (ImageView) findViewById(R.id.btn_vertical_pause);
		nextButton = (ImageView) findViewById(R.id.player_next_video_img);
		previousButton = (ImageView) findViewById(R.id.player_previous_video_img);
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		debugRecTypeView = (TextView) findViewById(R.id.debug_rec_type_tx);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Becoming visible always hides the buttons; resolveState() decides later whether they
			// return.
			setPlayBtnVisibility(GONE);
		}
	}

	private void setPlayBtnVisibility(final int visibility) {
		pauseButton.setVisibility(visibility);
		PlayDataCenter curPlay = getCurrentPlayData();
		// Next and previous appear only when adolescent mode is off and the "kg_play_next_enable"
		// setting is true; in every other case both stay hidden.
		if (!AdolescentModeHelper.getInstance().isActive()
				&& ConfigManager.getInstance().getBoolean(
				"kg_play_next_enable", false)) {
			// A single local video has nothing to skip to, so next and previous are hidden even
			// when the pause button is shown.
			boolean isSingleReplay = (curPlay != null && curPlay
					.isSingleLocalVideo());
			nextButton.setVisibility(isSingleReplay ? GONE : visibility);
			previousButton.setVisibility(isSingleReplay ? GONE
					: visibility);
			// Next stays enabled unless the active item's source statistic is 12, in which case it
			// depends on whether a next video exists.
			boolean enabled = true;
			if (curPlay != null && curPlay.hasMediaItems()) {
				if (curPlay.getActiveVideo().getStatisticFromSource() == 12) {
					enabled = curPlay.hasNextVideo();
				}
			}
			nextButton.setEnabled(enabled);
			// Previous is enabled only when the play data reports a previous video.
			boolean preEnabled = false;
			if (curPlay != null
					&& (curPlay.getPreviousVideo() != null || curPlay.hasPreviousVideo())) {
				preEnabled = true;
			}
			previousButton.setEnabled(preEnabled);
		} else {
			nextButton.setVisibility(View.GONE);
			previousButton.setVisibility(View.GONE);
		}
	}

	@Override
	public int resolveState(final int state, final boolean explictShowedControll) {
			// The progress bar and the buttons are never visible together: an explicit controller
			// shows the bar, and otherwise the buttons show unless loading is visible.
			if (explictShowedControll) {
				setPlayBtnVisibility(GONE);
				miniProgress.setVisibility(VISIBLE);
			} else {
				if (loadingProgressBar.getVisibility() == VISIBLE) {
					setPlayBtnVisibility(GONE);
				} else {
					setPlayBtnVisibility(VISIBLE);
				}
				miniProgress.setVisibility(GONE);
			}

		// Always returns 0, whichever branch ran.
		return 0;
	}

	public void reportMiniVisibility() {
		if (uiLogicManager != null) {
			// Passes true when the progress bar is hidden, so the logic layer learns which of the
			// two views the user touched.
			uiLogicManager.showController(5,
					View.GONE == miniProgress.getVisibility());
		}
	}

	@Override
	public boolean isPlayerShowing() {
		if (pauseButton != null) {
			return pauseButton.isShown();
		} else {
			return false;
		}
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		// The bar stays empty until refresh() sets max to the new duration.
		miniProgress.setProgress(0);
		miniProgress.setMax(0);
		PlayDataCenter curPlay = getCurrentPlayData();
		if (curPlay != null && curPlay.getActiveVideo() != null) {
			// The rec-type label is shown only in debug mode, and it is left untouched when there
			// is no active video.
			if (DebugConfig.isDebugMode()) {
				debugRecTypeView
						.setText(KgPlaySquareCardViewImpl.formatJsonText(curPlay.getActiveVideo().getRecType()));
				debugRecTypeView.setVisibility(View.VISIBLE);
			} else {
				debugRecTypeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleClick(View v) {
		if (v == null) {
			return;
		}

		// Clicks before the player is prepared are dropped and only logged.
		if (uiLogicManager != null
				&& uiLogicManager.getPlayStateHolder().isPrepared()) {

			if (v.getId() == R.id.btn_vertical_pause) {
				if (uiLogicManager != null) {
					uiLogicManager.togglePlay();
				}
			} else if (v.getId() == R.id.player_next_video_img) {
				if (uiLogicManager != null) {
					PlayDataCenter curPlay = getCurrentPlayData();
					// Source 12 with a mediator present routes "next" as an event message;
					// otherwise the logic manager stops and plays next.
					if (curPlay != null && curPlay.hasMediaItems()
							&& curPlay.getActiveVideo().getStatisticFromSource() == 12
							&& mediator != null) {
						mediator.sendMessage(
								EventMessageType.user_playNext, null);
					} else {
						uiLogicManager.stopAndPlayNext();
					}
					// The next click is reported after it is dispatched, while the previous click
					// is reported before dispatch because that branch can return early.
					if (curPlay != null && curPlay.getActiveVideo() != null) {
						StatisticsReporter.getInstance().reportClickNextPlay(
								curPlay.getActiveVideo(), 1);
					}
				}
			} else if (v.getId() == R.id.player_previous_video_img) {
				if (uiLogicManager != null) {
					PlayDataCenter curPlay = getCurrentPlayData();
					if (curPlay != null && curPlay.getActiveVideo() != null) {
						StatisticsReporter.getInstance().reportClickPreviousPlay(
								curPlay.getActiveVideo(), 1);
					}
					if (curPlay != null
							&& curPlay.hasMediaItems()
							&& curPlay.getActiveVideo().getStatisticFromSource() == 12
							&& mediator != null) {
						mediator.sendMessage(
								EventMessageType.user_playPrevious, null);
						return;
					}

					uiLogicManager.playPreviousFromUser();
				}
			}

		} else {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG4, "ignore ui click, because not onPrepare");
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (uiLogicManager != null && miniProgress != null
				&& uiLogicManager.getVideoPlayer() != null) {
			int duration = uiLogicManager.getVideoPlayer().getDuration();
			int secondaryProgress = uiLogicManager.getVideoPlayer()
					.getBufferPercentage();
			// Converts the buffer percentage into the bar's units using long math, so a 600000 ms
			// duration at 50% gives 300000 without int overflow; a zero duration buffers nothing.
			if (0 == duration) {
				secondaryProgress = 0;
			} else {
				secondaryProgress = (int) ((long) secondaryProgress * duration / 100);
			}
			miniProgress.setMax(duration);
			miniProgress.setSecondaryProgress(secondaryProgress);
		}
	}

	@Override
	public void setProgress2(int percent) {
		// Scales the percentage by the current max; with max 0 before refresh() the result is 0.
		percent = ((percent * miniProgress.getMax()) / 100);
		miniProgress.setSecondaryProgress(percent);
	}

	@Override
	public void releaseUi() {
		// Drops references to the logic manager, mediator, tip layer and status, so any later call
		// that uses them must handle null.
		uiLogicManager = null;
		if (mediator != null) {
			mediator.unregister();
		}
		mediator = null;
		tipLayer = null;
		playLogicStatus = null;
	}

	@Override
	public void setLocked(final boolean locked) {
		// Locked shows the pause icon and unlocked shows the play icon; the next and previous
		// icons are reset either way.
		setLoadingVisible(locked);
	}

	private void setLoadingVisible(final boolean isLoading) {
		if (isLoading) {
			pauseButton.setImageResource(R.drawable.kg_p_pause_selector);
		} else {
			pauseButton.setImageResource(R.drawable.kg_p_play_selector);
		}
		nextButton
				.setImageResource(R.drawable.player_next_video_selector);
		previousButton.setImageResource(R.drawable.player_previous_video_selector);
	}

	@Override
	public boolean isVoiceKeyEnabled() {
		return false;
	}

	@Override
	public void setIndex(int curPosition, int totalDuration) {
		// Sets the position directly without animation; totalDuration is ignored.
		miniProgress.setProgress(curPosition);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			reportMiniVisibility();
			break;
		default:
			break;
		}

		// Returning false leaves the touch unconsumed, so click handling still receives it.
		return false;
	}

}

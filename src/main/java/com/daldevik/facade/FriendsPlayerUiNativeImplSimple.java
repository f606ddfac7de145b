/*
 * Shows a thin progress bar that glides forward instead of jumping as playback reports its
 * position. refresh() sizes the bar to the player's duration and makes it visible, setIndex()
 * animates only while it is visible, and setMode() hides and zeroes it again, so each new mode
 * must be followed by refresh() before progress appears. Both setMode() and playWithoutUi() keep
 * the host activity's screen on.
 */
package com.daldevik.facade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevik.simpleplayer.FriendsUiPlayerTipLayer;

import annotation.Nullable;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsPlayerUiNativeImplSimple extends
		AbsPlayerUiNativeImpl<FriendsUiPlayerTipLayer> {

	/**
	 * Optional because initViews() looks it up by id, and every use below checks it for null
	 * first.
	 */
	@Nullable
	public ProgressBar miniProgress;
	/**
	 * Created lazily on the first animation and reused afterwards by resetting its start and end
	 * values.
	 */
	public ValueAnimator progressAnimator = null;

	@Override
	public FriendsUiPlayerTipLayer createTipLayer() {
		return (FriendsUiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
	}
	
	public FriendsPlayerUiNativeImplSimple(Context context) {
		this(context, null);
	}


	public FriendsPlayerUiNativeImplSimple(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FriendsPlayerUiNativeImplSimple(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}


	@Override
	public int getLayoutRes() {
		return R.layout.bb_friends_player_play_ui_ly_simple;
	}

	@Override
	public void initViews() {
		super.initViews();
		miniProgress = (ProgressBar) findViewById(R.id.play_progress_mini);
		debugInfoView = (TextView) findViewById(R.id.debug_rec_type_tx);
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		// Zeroing both progress and max leaves the bar empty until refresh() supplies the real
		// duration.
		if (miniProgress != null) {
			miniProgress.setVisibility(GONE);
			miniProgress.setProgress(0);
			miniProgress.setMax(0);
		}

		if (getActivity() != null) {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}



	@Override
	public void playWithoutUi() {
		super.playWithoutUi();
		if (getActivity() != null) {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}


	@Override
	public void handleClick(View v) {
	}

	/**
	 * totalDuration is ignored because the bar's max already holds the duration set in refresh().
	 */
	@Override
	public void setIndex(int curPosition, int totalDuration) {
		if ((miniProgress != null)
				&& (miniProgress.getVisibility() == View.VISIBLE)) {
			animateProgressTo(curPosition);
		}
	}

	public void animateProgressTo(int curPosition) {
		if (miniProgress == null) {
			return;
		}

		// Aims one second ahead, matching the one-second animation, so the bar keeps moving
		// between position updates; position 5000 animates toward 6000.
		int checkCurValue = curPosition + 1000;

		int curValue = miniProgress.getProgress();

		// A repeated report for the same target would only restart the animation, so it is
		// skipped.
		if (curValue == checkCurValue) {
			return;
		}

		int endValue = miniProgress.getMax();
		int beginValue = miniProgress.getProgress();

		// A bar already at its max starts again from zero.
		if (beginValue == endValue) {
			miniProgress.setProgress(0);
		}

		if (null == progressAnimator) {
			progressAnimator = ValueAnimator.ofInt(miniProgress.getProgress(),
					checkCurValue);
			progressAnimator.setDuration(1000);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Ignores update callbacks that arrive when the animator is not
							// running, so a stopped animation does not move the bar.
							if (!animation.isRunning()) {
								return;
							}

							int animatedValue = (Integer) animation
									.getAnimatedValue();
							miniProgress.setProgress(animatedValue);
						}
					});

		} else {
			// progress may have been reset above
			beginValue = miniProgress.getProgress();
			// A backward seek leaves the bar past the new target, so the animation starts from
			// zero; with progress at 7000 and a target of 4000 it runs from 0 to 4000.
			if (beginValue > checkCurValue) {
				beginValue = 0;
			}
			progressAnimator.setIntValues(beginValue, checkCurValue);
		}

		progressAnimator.start();
	}

	@Override
	public boolean canShowLoading() {
		// Returning false turns off the loading indicator for this layout.
		return false;
	}
	

	@Override
	public void refresh() {
		super.refresh();
		if (uiLogicManager != null && uiLogicManager.getVideoPlayer() != null
				&& miniProgress != null) {
			int duration = uiLogicManager.getVideoPlayer().getDuration();

			miniProgress.setProgress(0);
			miniProgress.setMax(duration);
			miniProgress.setVisibility(VISIBLE);
		}
	}

}

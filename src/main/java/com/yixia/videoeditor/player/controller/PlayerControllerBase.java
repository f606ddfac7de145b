/*
 * Drives the full player overlay for a VideoPlayer: the cover, loading blink, error icon, progress
 * bar, countdown text, sound toggle and long-press tip. setControllerState maps player states onto
 * show methods. A Handler with message codes 0 to 5 runs the delayed fades, a 200 ms progress
 * poll, a one-second countdown and the long-click tip. Touches go through GestureHelper, which
 * calls back onTap (double tap or sound toggle), onHorizontalScroll (seek preview) and
 * onLongPress, while finishSeek commits the seek. AppTimeStore keeps the audio preference and the
 * tip flags and counts across instances. setVideoPlayer must come before setData or any state
 * change, since those dereference mVideoPlayer.
 */
package com.yixia.videoeditor.player.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.DisplayUtil;
import video.yixia.tv.lab.net.NetworkUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.DoubleClickListener;
import com.yixia.videoeditor.player.utils.GestureHelper;
import com.yixia.videoeditor.player.utils.PlayerHelper;
import com.yixia.videoeditor.player.utils.Utils;

/**
 * @brief 视频播放器控制面板
 */

public class PlayerControllerBase extends FrameLayout
		implements View.OnClickListener, PlayerController, GestureHelper.GestureListener {

	private VideoPlayer mVideoPlayer;
	/**
	 * Target of a drag seek in ms, clamped to 0..duration; it is also the base for the next drag
	 * step when the player reports position 0.
	 */
	private long mSeekPosition;
	private TextView mTimeText;
	private View mLoadingView;
	private ImageView mLoadingCenter;
	private ImageView mSoundOnOff;
	private SimpleDraweeView mCoverImage;
	private ImageView mErrorIcon;
	private ImageView mPlayIcon;
	private ProgressBar mProgressBar;
	private View mSoundLayout;
	private TextView mSoundTipText;
	private POPlayer mPlayerObject;
	private TextView mLongClickTip;
	private ImageView mFullscreenBack;
	/**
	 * Reloaded from "player_audio_enable" in updateSoundTip and setSoundChangerState, and flipped
	 * by a confirmed single tap.
	 */
	private boolean mSoundOnOffEnable = true;
	/**
	 * Countdown tick counter for message 3; every path that starts a countdown resets it to 1.
	 */
	private int mTimeCount = 1;
	/**
	 * Ensures "player_sound_turn_count" is incremented at most once per controller instance.
	 */
	private boolean mShowSoundTip = false;
	/**
	 * Codes: 0 fades the sound layout, 1 fades the time text, 2 polls progress, 3 ticks the
	 * countdown, 4 hides the long-click tip, 5 shows it.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				AlphaAnimation anim3 = new AlphaAnimation(1f, 0f);
				anim3.setDuration(300);
				mSoundLayout.startAnimation(anim3);
				mSoundLayout.setVisibility(View.INVISIBLE);
				break;
			case 1:
				AlphaAnimation anim2 = new AlphaAnimation(1f, 0f);
				anim2.setDuration(300);
				mTimeText.startAnimation(anim2);
				mTimeText.setVisibility(View.INVISIBLE);
				break;
			case 2:
				// Polling stops while a drag is in progress so the seek preview is not
				// overwritten, and it resumes only when another code 2 is sent.
				if (!mIsSeeking) {
					setProgress(mVideoPlayer.getCurrentPosition());
					sendEmptyMessageDelayed(2, 200);
				}
				break;
			case 3:
				if (msg.obj != null) {
					// The counter is raised before the test, so starting from 1 the text is shown
					// at counts 2, 3 and 4 and hidden at 5, which is about three seconds.
					mTimeCount++;
					if (mTimeCount < 5) {
						// Each tick takes 1000 ms off the value carried in obj, so a duration of
						// 15000 shows 14000, then 13000, then 12000.
						long remainingTime = ((Long) msg.obj - 1000);
						String time = Utils.getTimeLengthString(remainingTime);
						mTimeText.setText(time);
						mTimeText.setVisibility(View.VISIBLE);
						// Clearing pending code 3 first keeps only one countdown chain alive.
						mHander.removeMessages(3);
						Message msg2 = mHander.obtainMessage(3);
						msg2.obj = remainingTime;
						mHander.sendMessageDelayed(msg2, 1000);
					} else {
						mTimeText.setVisibility(View.INVISIBLE);
						removeMessages(3);
					}
				}
				break;
			case 4:
				ObjectAnimator anim4 = ObjectAnimator.ofFloat(mLongClickTip, "alpha", 1f, 0f, 0f);
				anim4.setDuration(300);
				anim4.start();
				mLongClickTip.setVisibility(View.INVISIBLE);
				break;
			case 5:
				// The flag is stored as the tip appears, so showLongClickTip will not schedule it
				// again.
				AppTimeStore.putBoolean("player_long_click_tip", true);
				mLongClickTip.setVisibility(View.VISIBLE);
				mHander.sendEmptyMessageDelayed(4, 3000);
				break;
			default:
				break;
			}
		}
	};
	private DoubleClickListener mDoubleClickListener;
	private boolean mDoubleTap = false;
	/**
	 * The two latest tap times in uptime ms; index 0 is the older one.
	 */
	private long[] mHits = new long[2];
	private boolean mIsSeeking = false;
	private GestureHelper mGestureHelper;
	/**
	 * Screen width at construction; a drag across half of it seeks one full duration.
	 */
	private int mWindowWidth;

	public PlayerControllerBase(Context context) {
		super(context);
		setId(R.id.mpplayer_controller_id);
		mWindowWidth = DisplayUtil.getScreenWidth(getContext());
		// The gesture helper receives this view and reports back to this controller.
		mGestureHelper = new GestureHelper(getContext(), this);
		mGestureHelper.setGestureListener(this);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.player_controller_standard, this, true);

		mTimeText = (TextView) findViewById(R.id.time);
		mLoadingView = findViewById(R.id.loading);
		mLoadingCenter = (ImageView) findViewById(R.id.loading_center);
		mSoundOnOff = (ImageView) findViewById(R.id.sound_on_off);
		mCoverImage = (SimpleDraweeView) findViewById(R.id.cover);
		mErrorIcon = (ImageView) findViewById(R.id.error);
		mPlayIcon = (ImageView) findViewById(R.id.play);
		mProgressBar = (ProgressBar) findViewById(R.id.video_progress);

		mErrorIcon.setOnClickListener(this);
		mSoundLayout = findViewById(R.id.sound_layout);
		mSoundTipText = (TextView) findViewById(R.id.sound_tip_text);
		mLongClickTip = (TextView) findViewById(R.id.long_click_tip);

		// This controller handles clicks on the error icon, the cover and the fullscreen back
		// button.
		mCoverImage.setOnClickListener(this);
		mFullscreenBack = (ImageView) findViewById(R.id.fullscreen_back);
		mFullscreenBack.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void setControllerState(int state) {
		DebugUtil.log("PlayerControllerBase", "state:" + state);
		// Only -1 (error) and 0 (preparing) are labelled. Values 1, 2, 3, 5 and 7 get the handling
		// below, and any other value is ignored.
		switch (state) {
		case -1:// 错误
			showError();
			break;
		case 0:// 准备
			showPreparing();
			// Stops progress polling while a new source prepares.
			mHander.removeMessages(2);
			break;
		case 1:
			showPlaying();
			break;
		case 2:
			mVideoPlayer.setAudioEnable(mSoundOnOffEnable);
			break;
		case 3:
			showPlayStarted();
			break;
		case 5:
			mTimeText.setVisibility(View.GONE);
			break;
		case 7:
			mTimeCount = 1;
			break;
		default:
			break;
		}
	}

	public void showPlaying() {
		mPlayIcon.setVisibility(View.INVISIBLE);
		startLoadingAnimation();
		mTimeText.setVisibility(View.INVISIBLE);
		mCoverImage.setVisibility(View.VISIBLE);
		mSoundOnOff.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mErrorIcon.setVisibility(View.INVISIBLE);
	}

	private void startLoadingAnimation() {
		// Skips the blink when the player already reports state 3, the same value that routes to
		// showPlayStarted.
		if (mVideoPlayer.getState() != 3) {
			mLoadingView.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(500);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.RESTART);
			mLoadingCenter.startAnimation(anim);
		}
	}

	/**
	 * updateSoundTip runs first because it reloads mSoundOnOffEnable before the audio setting is
	 * applied. Code 2 then starts the progress poll.
	 */
	public void showPlayStarted() {
		updateSoundTip();
		showLongClickTip();
		mVideoPlayer.setAudioEnable(mSoundOnOffEnable);
		mProgressBar.setProgress(0);
		mHander.sendEmptyMessage(2);
		mErrorIcon.setVisibility(View.INVISIBLE);
		mPlayIcon.setVisibility(View.INVISIBLE);
		mLoadingCenter.clearAnimation();
		mLoadingView.setVisibility(View.INVISIBLE);
		mSoundOnOff.setVisibility(View.VISIBLE);
	}

	@Override
	public void showControls(boolean show) {
		mPlayIcon.setVisibility(View.INVISIBLE);
		mCoverImage.setVisibility(View.INVISIBLE);
		mLoadingCenter.clearAnimation();
		mLoadingView.setVisibility(View.INVISIBLE);
		mSoundLayout.setVisibility(View.VISIBLE);
		// The sound layout always fades after 3 s. With show true, the countdown restarts from the
		// full duration and any pending seek is dropped.
		mHander.sendEmptyMessageDelayed(0, 3000);
		if (show) {
			mTimeCount = 1;
			mSeekPosition = 0;
			mHander.removeMessages(3);
			Message msg = mHander.obtainMessage(3);
			msg.obj = mVideoPlayer.getDuration();
			mHander.sendMessage(msg);
			if (mVideoPlayer != null) {
				mHander.sendEmptyMessage(2);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void startCountdown() {
		mTimeCount = 1;
		mHander.removeMessages(3);
		Message msg = mHander.obtainMessage(3);
		// Counts down from the time left after the last seek. For example, a duration of 20000
		// with a seek to 5000 first shows 14000.
		msg.obj = mVideoPlayer.getDuration() - mSeekPosition;
		mHander.sendMessage(msg);
	}

	public void setProgress(long position) {
		// Gives a percentage, so position 3000 of 12000 yields 25.
		int progress = (int) (100.0F * position / mVideoPlayer.getDuration());
		mProgressBar.setProgress(progress);
	}

	/**
	 * Sizes the cover to the smaller screen side, and only when the player is prepared or playing.
	 * A square video gives a square cover. A landscape video scales the height, so 1280x720 on a
	 * 1080 side gives 607. A portrait video gets a fixed 4:5 box, so 1080 gives 1350. The cast
	 * requires the cover's parent to be a RelativeLayout.
	 */
	private void updateCoverLayout() {

		if (mVideoPlayer.isPrepared() || mVideoPlayer.isPlaying()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverImage.getLayoutParams();
			int windowWidth = DisplayUtil.getScreenWidth(getContext());
			int windowHeight = DisplayUtil.getScreenHeight(getContext());
			int imgWidth = 0;
			if (windowWidth <= windowHeight) {
				imgWidth = windowWidth;
			} else {
				imgWidth = windowHeight;
			}
			if (mPlayerObject != null) {
				mCoverImage.setImageURI(mPlayerObject.getImgUrl());
				if (mPlayerObject.getPoPlayerHeight() == mPlayerObject.getPoPlayerWidth()) {
					params.width = imgWidth;
					params.height = imgWidth;
				} else if (mPlayerObject.getPoPlayerWidth() > mPlayerObject.getPoPlayerHeight()) {
					int height = mPlayerObject.getPoPlayerHeight() * imgWidth / mPlayerObject.getPoPlayerWidth();
					params.height = height;
					params.width = imgWidth;
				} else if (mPlayerObject.getPoPlayerWidth() < mPlayerObject.getPoPlayerHeight()) {
					int height = imgWidth * 5 / 4;
					params.width = imgWidth;
					params.height = height;
				}
				mCoverImage.requestLayout();
			}
		}
	}

	@Override
	public void onPlayPrepared() {

	}

	public void showError() {
		mSoundLayout.setVisibility(View.INVISIBLE);
		mLoadingCenter.clearAnimation();
		mLoadingView.setVisibility(View.INVISIBLE);
		mErrorIcon.setVisibility(View.VISIBLE);
		mSoundLayout.setVisibility(View.GONE);
		// Clears every pending handler code, so no fade, poll or countdown runs over the error
		// state.
		resetPlayback();
	}

	public void showPreparing() {
		mCoverImage.setVisibility(View.VISIBLE);
		mErrorIcon.setVisibility(View.INVISIBLE);
		mTimeText.setVisibility(View.INVISIBLE);
		// The loading view shows without the blink, which startLoadingAnimation starts later.
		mLoadingCenter.clearAnimation();
		mLoadingView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		resetPlayback();
	}

	@Override
	public void setVideoPlayer(VideoPlayer vp) {
		mVideoPlayer = vp;
	}

	/**
	 * Needs the player already set. The sound tip decision in updateSoundTip relies on the count
	 * bumped here.
	 */
	@Override
	public void setData(POPlayer playerObject) {
		mPlayerObject = playerObject;
		updateCoverLayout();
		setControllerState(mVideoPlayer.getState());
		updateSoundTip();
		mLongClickTip.setVisibility(View.GONE);
		if (!mShowSoundTip) {
			mShowSoundTip = true;
			int index = AppTimeStore.getInt("player_sound_turn_count", 0) + 1;
			AppTimeStore.putInt("player_sound_turn_count", index);
			DebugUtil.log("PlayerControllerBase", " soundTip:" + index);
		}
	}

	/**
	 * Removes all six handler codes. Runnables posted by onTap are not affected.
	 */
	private void resetPlayback() {
		mTimeCount = 1;
		mSeekPosition = 0;
		mProgressBar.setProgress(0);
		mHander.removeMessages(0);
		mHander.removeMessages(1);
		mHander.removeMessages(2);
		mHander.removeMessages(3);
		mHander.removeMessages(4);
		mHander.removeMessages(5);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.error) {
			mErrorIcon.setVisibility(View.INVISIBLE);
			mVideoPlayer.retry();
		} else if (v.getId() == R.id.cover) {
			// The cover tap restarts playback only on an available non-WiFi network, releasing
			// PlayerHelper before the retry and attaching the player again afterwards.
			if (mVideoPlayer != null && NetworkUtils.isNetworkAvailable(getContext())
					&& !NetworkUtils.isWifi(getContext())) {
				PlayerHelper.getInstance().release();
				mVideoPlayer.retry();
				PlayerHelper.getInstance().attach(mVideoPlayer);
			}
		} else if (v.getId() == R.id.fullscreen_back) {
			// The cast requires the view's context to be an Activity.
			setFullscreenBackVisible(View.GONE);
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void setDoubleClickListener(DoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

	@Override
	public void finishSeek() {
		if (mVideoPlayer != null) {
			mIsSeeking = false;
			// Commits the position built up by seekByDelta, then shrinks the progress bar's scaleY
			// from 5 back to 1 over 300 ms.
			mVideoPlayer.seekTo(mSeekPosition);
			mTimeText.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(mProgressBar, "scaleY", 5f, 1f, 1f);
			anim2.setDuration(300);
			anim2.start();
		}
	}

	@Override
	public void onVideoReady() {
		mCoverImage.setVisibility(View.INVISIBLE);
		// Starts the countdown from the full duration on the first tick or whenever a duration is
		// known.
		if (mTimeCount == 1 || (mVideoPlayer != null && mVideoPlayer.getDuration() > 0)) {
			Message msg = mHander.obtainMessage(3);
			msg.obj = mVideoPlayer.getDuration();
			mHander.sendMessage(msg);
		}
	}

	private void updateSoundTip() {
		boolean inited = AppTimeStore.getBoolean("player_sound_tip", false);
		mSoundOnOffEnable = AppTimeStore.getBoolean("player_audio_enable", false);
		int count = AppTimeStore.getInt("player_sound_turn_count", 0);
		// The boxed first-time tip shows only while the tip flag is unset, audio is off and fewer
		// than three turns have been counted. Otherwise the plain toggle icon is used.
		if (!inited && !mSoundOnOffEnable && count < 3) {
			DebugUtil.log("PlayerControllerBase", " show first sound tip...count：" + count);
			AppTimeStore.putInt("player_sound_turn_count", count);
			mSoundLayout.setBackground(getResources().getDrawable(R.drawable.tip_bg));
			mSoundOnOff.setImageResource(R.drawable.player_sound_off);
			mSoundTipText.setVisibility(View.VISIBLE);
			mSoundLayout.setVisibility(View.VISIBLE);
		} else {
			mSoundTipText.setVisibility(View.GONE);
			mSoundLayout.setBackground(null);
			mSoundLayout.setVisibility(View.VISIBLE);
			mSoundOnOff.setImageResource(mSoundOnOffEnable ? R.drawable.player_sound_on_selector
					: R.drawable.player_sound_off_selector);
		}
		// Replaces any pending fade so the layout stays visible for a full 3 s.
		mHander.removeMessages(0);
		mHander.sendEmptyMessageDelayed(0, 3000);
		if (mVideoPlayer != null) {
			mVideoPlayer.setAudioEnable(mSoundOnOffEnable);
		}

	}

	@Override
	public void setSoundChangerState() {
		mSoundOnOffEnable = AppTimeStore.getBoolean("player_audio_enable", false);
		mSoundLayout.setVisibility(View.VISIBLE);
		mHander.removeMessages(0);
		mHander.sendEmptyMessageDelayed(0, 3000);
		// If the first-time tip text is on screen, the tip background and the plain icons are
		// kept.
		if (mSoundTipText.getVisibility() == View.VISIBLE) {
			mSoundLayout.setBackground(getResources().getDrawable(R.drawable.tip_bg));
			mSoundOnOff.setImageResource(mSoundOnOffEnable ? R.drawable.player_sound_on
					: R.drawable.player_sound_off);
		} else {
			mSoundTipText.setVisibility(View.INVISIBLE);
			mSoundLayout.setBackground(null);
			mSoundOnOff.setImageResource(mSoundOnOffEnable ? R.drawable.player_sound_on_selector
					: R.drawable.player_sound_off_selector);
		}
	}



	@Override
	public void onInfo(String msg) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture helper, whose callbacks below decide what happens.
		return mGestureHelper.handleTouch(this, ev);
	}

	@Override
	public void onTap() {
		mDoubleTap = false;
		// 200ms 内两次点击视为双击，否则延迟后切换声音开关
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		if (mHits[0] >= (SystemClock.uptimeMillis() - 200)
				&& (mVideoPlayer.isPrepared() || mVideoPlayer.isPlaying())) {
			mDoubleTap = true;
			if (mDoubleClickListener != null) {
				mDoubleClickListener.onDoubleClick();
			}
		} else {
			// A single tap waits 200 ms. A second tap in that time sets mDoubleTap, which stops
			// the sound toggle.
			mHander.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!mDoubleTap) {
						// The sound toggles only when the player is seekable, and the new setting
						// is saved to the store.
						if (mVideoPlayer.isSeekable()) {
							mSoundOnOffEnable = !mSoundOnOffEnable;
							AppTimeStore.putBoolean("player_audio_enable", mSoundOnOffEnable);
							mVideoPlayer.setAudioEnable(mSoundOnOffEnable);
							mSoundLayout.setVisibility(View.VISIBLE);
							setSoundChangerState();

						}
					}
				}
			}, 200);
		}
	}

	@Override
	public void onHorizontalScroll(float dx) {
		if (mVideoPlayer != null && (mVideoPlayer.isPrepared() || mVideoPlayer.isPlaying())) {
			// Marks a seek in progress only when the player is prepared or playing, while
			// seekByDelta applies its own stricter check.
			mIsSeeking = true;
		}
		seekByDelta(dx);

	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (mVideoPlayer != null) {
			// A long press pauses playback, shows the progress bar and marks the long-click tip as
			// seen.
			mVideoPlayer.setPlayWhenReady(false);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		AppTimeStore.putBoolean("player_long_click_tip", true);
	}

	public void seekByDelta(float dx) {
		// Ignores the drag while the player is completed, in error, preparing, buffering or
		// stopped.
		if (mVideoPlayer != null && !mVideoPlayer.isCompleted() && !mVideoPlayer.isError()
				&& !mVideoPlayer.isPreparing() && !mVideoPlayer.isBuffering() && !mVideoPlayer.isStopped()) {
			mIsSeeking = true;
			mTimeCount = 1;
			// Scales the drag so that half the screen width covers one full duration. On a 1080 px
			// screen, dx 54 gives 0.1, which is 6000 ms of a 60000 ms video.
			float pf = 2 * dx / mWindowWidth;
			long duration = mVideoPlayer.getDuration();
			long currentPosition = mVideoPlayer.getCurrentPosition();
			long parentPosition = (long) (pf * duration);
			mSeekPosition = ((currentPosition == 0) ? mSeekPosition : currentPosition) + parentPosition;
			DebugUtil.log("PlayerControllerBase", " seekPosition:" + mSeekPosition + " seekOffset:" + parentPosition
					+ " currentPosition:" + currentPosition);
			if (mSeekPosition < 0) {
				mSeekPosition = 0;
			} else if (mSeekPosition > duration) {
				mSeekPosition = duration;
			}

			// Stops the countdown so the text shows the preview time, which is the time left after
			// the target.
			mHander.removeMessages(3);
			mTimeText.setVisibility(View.VISIBLE);
			String time = Utils.getTimeLengthString((int) (duration - mSeekPosition));
			mTimeText.setText(time);
			int progress = (int) (100.0F * mSeekPosition / duration);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(progress);
		}
	}

	private void showLongClickTip() {
		// When the tip has not been shown yet, it is scheduled 5 s later through code 5. Otherwise
		// it stays hidden.
		boolean inited = AppTimeStore.getBoolean("player_long_click_tip", false);
		if (!inited) {
			mHander.sendEmptyMessageDelayed(5, 5000);
		} else {
			mLongClickTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void setFullscreenBackVisible(int visible) {
		mFullscreenBack.setVisibility(visible);
	}

}

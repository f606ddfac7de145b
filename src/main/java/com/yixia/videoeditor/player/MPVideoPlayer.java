package com.yixia.videoeditor.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yixia.base.keyevent.KeyEventDispatcher;
import com.yixia.base.key.KeyListener;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.stats.PlaybackStats;
import com.yixia.deliver.stats.event.PlaybackEvent;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.CompleteCallback;
import com.yixia.videoeditor.player.utils.DoubleClickListener;
import com.yixia.videoeditor.player.utils.OrientationHelper;
import com.yixia.videoeditor.player.utils.PlayerHelper;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.views.FullscreenTextureView;
import com.yixia.widget.toast.ToastUtil;

import java.util.Map;

public class MPVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,IMPPlayer.IMOnReleaseListener,VideoPlayer {
	/**
	 * Player states passed to the controller. The two buffering states are only sent to the
	 * controller; this class never stores them in state itself.
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_BUFFERING_PLAYING = 5;
	public static final int STATE_BUFFERING_PAUSED = 6;
	public static final int STATE_COMPLETED = 7;
	public static final int STATE_MANUALPAUSED = 8;
	public static final int STATE_SEEKING = 9;

	/**
	 * MODE_FULL_SCREEN is what isSingleMode() tests and MODE_WINDOW_MODE is what isListMode()
	 * tests; several branches treat vertical mode like single mode.
	 */
	public static final int MODE_FULL_SCREEN = 1;
	public static final int MODE_WINDOW_MODE = 2;
	public static final int MODE_VERTICAL_MODE = 3;

	private int state = STATE_IDLE;
	private int playMode = MODE_FULL_SCREEN;
	private POPlayer videoData;
	private PlayerController controller;
	private MediaPlayerWrapper videoEngine;
	private FullscreenTextureView textureView;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private CompleteCallback completeCallback;
	private AudioManager audioManager;
	private FrameLayout container;
	private PlaybackStats stats;
	Handler uiHandler;
	private int cardId;
	public boolean releasing = false;
	private long stallStartTime = 0;
	private boolean firstFrameShown = false;
	private long startTime;
	private int bufferPercent;
	private Context context;

	private IMPPlayer.IMPPreparedListener preparedListener = new IMPPlayer.IMPPreparedListener() {
		@Override
		public void onPrepared(IMPPlayer mp) {
			// While releasing is set, the first engine callback to arrive clears the flag and is
			// dropped, so only one stray event is swallowed.
			if (releasing) {
				releasing = false;
				return;
			}
			if(stats!=null){
				stats.setDuration(videoEngine.getDuration());
			}
			// Playback starts as soon as preparation ends; state stays PREPARED until the
			// render-start info switches it to PLAYING.
			videoEngine.start();
			state = STATE_PREPARED;
			if (controller != null) controller.setControllerState(state);

		}
	};

	private IMPPlayer.IMOnVideoSizeChangedListener sizeChangedListener = new IMPPlayer.IMOnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMPPlayer mp, int width, int height) {
			if (context instanceof Activity) {
			}
		}
	};
	private IMPPlayer.IMOnSeekCompleteListener seekListener = new IMPPlayer.IMOnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IMPPlayer mp) {
			DebugUtil.log("MPVideoPlayer", " onSeekComplete..");
			// Resumes only if the player was in PAUSED; a manual pause stays paused.
			restart(false);
			if (controller != null) controller.onSeekComplete();
		}
	};
	private IMPPlayer.IMPCompleteListener completeListener = new IMPPlayer.IMPCompleteListener() {
		@Override
		public void onCompletion(IMPPlayer mp) {
			if (releasing) {
				releasing = false;
				return;
			}
			DebugUtil.log("MPVideoPlayer", " onComplete...");
			state = STATE_COMPLETED;
			if (controller != null) controller.setControllerState(state);
			// Single and vertical modes loop the same video; list mode hands completion to the
			// callback, which decides what plays next.
			if (isSingleMode() || playMode == MODE_VERTICAL_MODE) {
				replay();
			} else if (isListMode()) {
				if (completeCallback != null) {
					completeCallback.onComplete();
				}
			}
		}
	};
	private IMPPlayer.IMPErrorListener errorListener = new IMPPlayer.IMPErrorListener() {
		@Override
		public boolean onError(IMPPlayer mp, int what, int extra) {
			DebugUtil.log("MPVideoPlayer", " ERROR_CODE:" + what + "this:" + MPVideoPlayer.this);
			if (releasing) {
				releasing = false;
				return false;
			}

			if (stats != null) {
				stats.setErrorCode(what);
			}
			state = STATE_ERROR;
			if (controller != null) controller.setControllerState(state);
			// Returning false leaves any further error handling to the engine.
			return false;
		}
	};
	private IMPPlayer.IMPOnInfoListener infoListener = new IMPPlayer.IMPOnInfoListener() {
		@Override
		public boolean onInfo(IMPPlayer mp, int what, int extra) {
			if (releasing) {
				releasing = false;
				return false;
			}
			if (what == 3) {
				DebugUtil.log("MPVideoPlayer", " start render ..");
				// Start to display video picture.
				if (!firstFrameShown) {
					firstFrameShown = true;
					startTime = System.currentTimeMillis() - startTime;
					if (stats != null) {
						stats.setFirstFrameTime(startTime);
					}
				}
				state = STATE_PLAYING;
				if (controller != null) {
					controller.onRenderStart();
					controller.setControllerState(state);
				}
				if (context != null && context instanceof Activity) {
					// Wide videos rotate the activity to landscape, except in list mode.
					if (videoData.getPoPlayerWidth() > videoData.getPoPlayerHeight()) {
						if (!isListMode()) {
							OrientationHelper.getInstance(getContext()).enterLandscape((Activity) context);
						}
					}
				}
				if (completeCallback != null) {
					completeCallback.onRenderStart();
				}

			} else if (what == 701 || what == 5) {
				// Video Buffering.
				if (firstFrameShown) {
					stallStartTime = System.currentTimeMillis();
				}
				if (!isCompleted()) {
					if (controller != null) controller.setControllerState(STATE_BUFFERING_PLAYING);
				}
			} else if (what == 702 || what == 6) {
				// Video buffering end.
				if (isCompleted()) return true;
				// Paused, completed and seeking players all settle to PAUSED here, so the
				// buffering end does not resume them.
				if (state == STATE_PAUSED || state == STATE_COMPLETED || state == STATE_SEEKING) {
					state = STATE_PAUSED;
					if (controller != null) controller.setControllerState(state);
				} else {
					if (controller != null) controller.setControllerState(STATE_BUFFERING_PAUSED);
				}


				if (firstFrameShown && stallStartTime > 0 && stats != null) {
					long now = System.currentTimeMillis();
					long stall = now - stallStartTime;
					// A 2500 ms stall is counted, while a 1800 ms stall is dropped.
					if (stall > 2000) {
						// only report stalls that lasted longer than 2 seconds
						stats.addStallCount();
						stats.addStallDuration(stall);
					}
					// Reset so the same stall is never added twice.
					stallStartTime = 0;
				}
			}
			return true;
		}
	};
	private IMPPlayer.IMPBufferUpdateListener bufferListener = new IMPPlayer.IMPBufferUpdateListener() {
		@Override
		public void onBufferingUpdate(IMPPlayer mp, int percent) {
			bufferPercent = percent;
		}
	};

	private KeyListener keyListener = new KeyListener() {
		@Override
		public void onKeyEvent(int keyCode, KeyEvent event) {
			int tempAudio = 1;
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					// Any volume-up press turns player audio on. The stored flag makes this happen
					// once, not on every press.
					if (currentVolume >= 0) {
						if (!AppTimeStore.getBoolean("player_audio_enable", false)) {
							AppTimeStore.putBoolean("player_audio_enable", true);
							if (controller != null) {
								controller.setSoundChangerState();
							}
							if (videoEngine != null) {
								videoEngine.setAudioEnable(true);
							}
						}
					}
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					// Audio is turned off only when volume-down reaches a system volume of 1 or
					// lower, e.g. pressing down at volume 1.
					if (currentVolume <= tempAudio) {
						if (AppTimeStore.getBoolean("player_audio_enable", false)) {
							AppTimeStore.putBoolean("player_audio_enable", false);
							if (controller != null) {
								controller.setSoundChangerState();
							}
							if (videoEngine != null) {
								videoEngine.setAudioEnable(false);
							}
						}
					}
					break;
				default:
					break;

			}
		}
	};

	public MPVideoPlayer(Context context) {
		this(context, null);
	}

	public MPVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}


	private void init() {
		DebugUtil.log("MPVideoPlayer", "init MPVideoPlayer.." + this);
		// Bound to the constructing thread's looper, so the player must be built on a looper
		// thread.
		uiHandler = new Handler();
		container = new FrameLayout(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(container, params1);
		textureView = new FullscreenTextureView(context);
		textureView.setSurfaceTextureListener(this);
		// The texture view is wrap-content and centred, so the black container fills any letterbox
		// area.
		container.setBackgroundColor(0xff000000);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		container.addView(textureView, params);
		audioManager = (AudioManager) getContext()
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 重要 SetUp
	 *
	 * @param videoData
	 * @param playType
	 */
	@Override
	public void setUp(POPlayer videoData, Map<String, String> p, int playType) {
		this.videoData = videoData;
		this.playMode = playType;
		if (controller != null) {
			controller.setData(this.videoData);
		}
		// Local videos get no stats object, which is why every stats call is null-guarded.
		if (!videoData.isLocalVideo()) {
			stats = new PlaybackStats();
		}
	}

	public void setCardView(BridgeCallback cardView) {
		if (cardView != null) {
			this.cardId = cardView.getCardId();
		}

		// Applied only when stats already exists, so call this after setUp for the card id to be
		// recorded.
		if (stats != null) stats.setCardId(cardId);
	}

	public void setController(PlayerController controller) {
		if (controller != null) {
			this.controller = controller;
			this.controller.setVideoPlayer(this);
			// Removing first lets the same controller be set again without it ending up with two
			// parents. The controller must be a View.
			removeView((View) this.controller);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView((View) this.controller, params);
		}
	}

	public PlayerController getController() {
		return controller;
	}

	@Override
	public void start() {
		// Does nothing during a release.
		if (videoData == null || releasing) return;
		long start = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		firstFrameShown = false;
		setKeepScreenOn(true);
		// A fresh engine is created on every start and all listeners are re-registered on it.
		initMediaPlayer();
		fitTextureSize(videoData.getPoPlayerWidth(), videoData.getPoPlayerHeight());
		if (textureView != null) {
			textureView.setSurfaceTextureListener(this);
		}

		DebugUtil.log("MPVideoPlayer", " start...this:" + this + " path:" + videoData.getPlayUrl());
		if (!Utils.isNetworkAvailable(context)) {
			state = STATE_ERROR;
			if (controller != null) controller.setControllerState(state);
		} else {
			if (isListMode() || isSingleMode() || playMode == MODE_VERTICAL_MODE) {
				PlayerHelper.getInstance().attach(getContext(), this);
				// Vertical mode does not listen to volume keys.
				if (playMode != MODE_VERTICAL_MODE) {
					KeyEventDispatcher.getInstance(getContext()).addListener(keyListener);
				}
			}


			boolean isPreload = PreloadManager.getInstance().isPreloaded(videoData.getPlayUrl());
			if (DebugUtil.isDebug()) {
				ToastUtil.show(getContext(), " isPreload:" + isPreload);
			}
			if (StringUtils.isNotEmpty(videoData.getPlayUrl())) {
				videoEngine.setDataSource(videoData.getPlayUrl(), "", "");

				if (surface != null && textureView != null) {
					DebugUtil.log("MPVideoPlayer", " mediaPlayer setSurface.. isvalid:" + surface.isValid());
					// If no valid surface exists yet, onSurfaceTextureAvailable attaches one once
					// the texture appears.
					if (surface != null && surface.isValid()) {
						DebugUtil.log("MPVideoPlayer", " mediaPlayer setSurface..");
						videoEngine.setSurface(surface, textureView.getCustomWidth(), textureView.getCustomHeight());
					}
				}


				this.videoEngine.prepareAsync();
			}

			// A preloaded URL is treated as already playing, so its first-frame time is measured
			// from start() right away.
			if (isPreload) {
				if (stats != null) {
					firstFrameShown = true;
					stats.setFirstFrameTime(System.currentTimeMillis() - startTime);
				}
				state = STATE_PLAYING;
			} else {
				state = STATE_PREPARING;
			}

			if (controller != null) controller.setControllerState(state);
			DebugUtil.log("MPVideoPlayer", " Start spend all time:" + (System.currentTimeMillis() - start));
		}
	}

	/**
	 * 播放器重新开始播放视频
	 */
	@Override
	public void restart(boolean useSeek) {
		releasing = false;

		// Resumes from an automatic pause, or from completion when useSeek is true. A manual pause
		// only shows the paused UI, so automatic resumes never override the user.
		if (state ==STATE_PAUSED || (useSeek && state == STATE_COMPLETED)) {
			setKeepScreenOn(true);
			if (this.videoEngine != null) {
				this.videoEngine.resume();
			}
			state = STATE_PLAYING;
			DebugUtil.log("MPVideoPlayer", "restart:");
			if (controller != null) {
				controller.setPlaying(true);
			}
		} else if (state == STATE_MANUALPAUSED) {
			if (controller != null) {
				controller.showPaused();
			}
		}
	}

	@Override
	public void setKeepScreenOn(boolean keepScreenOn) {
		super.setKeepScreenOn(keepScreenOn);
		DebugUtil.log("MPVideoPlayer", "setKeepScreenOn:" + keepScreenOn);
	}

	/**
	 * 重新播放
	 */
	@Override
	public void replay() {
		releasing = false;
		// Stats for the finished run are delivered before the replay begins.
		reportStats();
		setKeepScreenOn(true);
		if (this.videoEngine != null) {
			this.videoEngine.replay();
			state = STATE_PLAYING;
			if (controller != null) {
				controller.setPlaying(true);
			}
		}
	}

	/**
	 * 暂停播放器
	 *
	 * @param manualPause
	 */
	@Override
	public void pause(boolean manualPause) {
		releasing = false;
		if (state == STATE_PLAYING) {
			DebugUtil.log("MPVideoPlayer", " pause ");
			if (this.videoEngine != null) {
				this.videoEngine.pause();
			}
			// A manual pause is kept apart so that restart() will not resume it.
			state = manualPause ? STATE_MANUALPAUSED : STATE_PAUSED;
			if (controller != null) controller.setControllerState(state);
		} else if (isPrepared() || isPreparing()) {
			release();
		}
	}

	/**
	 * 视频Seek到某一点
	 *
	 * @param progress
	 */
	@Override
	public void seekTo(long progress) {
		if (videoEngine != null) {
			videoEngine.seekTo(progress);
			if (stats != null) {
				stats.onSeek();
			}
		}
	}

	@Override
	public boolean isIdle() {
		return state == STATE_IDLE;
	}

	@Override
	public boolean isPreparing() {
		return state == STATE_PREPARING;
	}

	@Override
	public boolean isPrepared() {
		return state == STATE_PREPARED;
	}

	@Override
	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public boolean isPaused() {
		return state == STATE_PAUSED || state == STATE_MANUALPAUSED;
	}

	@Override
	public boolean isError() {
		return state == STATE_ERROR;
	}

	@Override
	public boolean isCompleted() {
		return state == STATE_COMPLETED;
	}

	@Override
	public long getDuration() {
		if (videoEngine != null) {
			return videoEngine.getDuration();
		}
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		if (videoEngine != null) {
			return videoEngine.getCurrentPosition();
		}
		return 0;
	}

	public int getBufferPercentage() {
		return bufferPercent;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void onRelease() {

	}

	public void initMediaPlayer() {
		videoEngine = new MediaPlayerWrapper(getContext(), stats);
		videoEngine.setOnPreparedListener(preparedListener);
		videoEngine.setOnCompletionListener(completeListener);
		videoEngine.setOnErrorListener(errorListener);
		videoEngine.setOnBufferingUpdateListener(bufferListener);
		videoEngine.setOnInfoListener(infoListener);
		videoEngine.setOnSeekCompleteListener(seekListener);
		videoEngine.setOnVideoSizeChangedListener(sizeChangedListener);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

		DebugUtil.log("MPVideoPlayer", " onSurfaceTextureAvailable : MPVideoPlayer(this):" + (this.surface != null ? this.surface.isValid() : false) + " surface:" + this.surface);

		// A new Surface is made only when there is no valid one. Otherwise the kept SurfaceTexture
		// is put back on the view, for example after it is moved in or out of fullscreen.
		if (surfaceTexture == null || textureView == null || this.surface == null || !this.surface.isValid()) {
			surfaceTexture = surface;
			if (textureView != null) {
				this.surface = new Surface(surface);
				DebugUtil.log("MPVideoPlayer", "---->videoManager.setSurface");
				if (videoEngine != null) {
					videoEngine.setSurface(this.surface, textureView.getCustomWidth(), textureView.getCustomHeight());
				}
			}
		} else {
			if (textureView != null) {
				try {
					DebugUtil.log("MPVideoPlayer", "---->setSurfaceTexture");
					textureView.setSurfaceTexture(surfaceTexture);
				} catch (Throwable e) {
				}
			}
		}
		if (textureView != null && playMode > 0) {
			// -1 measures the video for fullscreen
			int[] video_size = Utils.measureSize(getContext(), fullscreen ? -1 : playMode, videoData.getPoPlayerWidth(), videoData.getPoPlayerHeight());
			if (video_size != null) {
				DebugUtil.log("MPVideoPlayer", "resizeTextureView texture width:" + video_size[0] + " height:" + video_size[1]);
				textureView.setWidth(video_size[0]);
				textureView.setHeight(video_size[1]);
				textureView.requestLayout();
			}
		}


	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		DebugUtil.log("MPVideoPlayer", " onSurfaceTextureDestroyed..: MPVideoPlayer:" + this);
		// Returning false tells TextureView not to release the SurfaceTexture, so the kept one can
		// be reattached.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}


	/**
	 * Returns the first FullscreenTextureView in the container, or null if there is none.
	 */
	public FullscreenTextureView getPlayerVideoTextureView() {
		if (container.getChildCount() > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof FullscreenTextureView) {
					return (FullscreenTextureView) container.getChildAt(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 适配TextureView大小
	 *
	 * @param videoWidth
	 * @param videoHeight
	 */
	private void fitTextureSize(int videoWidth, int videoHeight) {
		FullscreenTextureView textureView = getPlayerVideoTextureView();
		if (textureView != null) {
			int[] video_size = Utils.measureSize(getContext(), playMode, videoWidth, videoHeight);
			if (video_size != null) {
				textureView.setWidth(video_size[0]);
				textureView.setHeight(video_size[1]);
				textureView.requestLayout();
			}
		}
	}

	/**
	 *  resize SurfaceTexture , reset the display.
	 * @param videoWidth resize texture width size.
	 * @param videoHeight  resize texture height size.
	 */
	@Override
	public void resizeTexture(int videoWidth, int videoHeight) {
		FullscreenTextureView textureView = getPlayerVideoTextureView();
		if (textureView != null) {
			DebugUtil.log("MPVideoPlayer", " resize texture width:" + videoWidth + " height:" + videoHeight);
			textureView.setWidth(videoWidth);
			textureView.setHeight(videoHeight);
			textureView.requestLayout();
			// The engine is told the new size only when a surface already exists.
			if (surface != null && videoEngine != null) {
				videoEngine.setSurface(surface, textureView.getCustomWidth(), textureView.getCustomHeight());
			}
		}
	}

	@Override
	public void release() {
		// Skipped when already idle or while in fullscreen, so moving the view to fullscreen does
		// not tear playback down.
		if (isIdle()||fullscreen) return;
		long startTime = System.currentTimeMillis();
		// State is set to IDLE and releasing is raised before the engine is released, so callbacks
		// fired during teardown are ignored.
		state = STATE_IDLE;
		releasing = true;
		if (videoData != null && !"".equals(videoData.getPlayUrl())) {
			// Stats are sent only for a run that showed a frame, and they are delivered before the
			// engine is released.
			if (firstFrameShown) {
				reportStats();
			}
		}
		System.currentTimeMillis();
		OrientationHelper.getInstance(getContext()).reset();
		DebugUtil.log("MPVideoPlayer", " release ..." + this);
		System.currentTimeMillis();
		PreloadManager.getInstance().remove(videoData.getPlayUrl());
		System.currentTimeMillis();
		PlayerHelper.getInstance().detach(getContext());
		KeyEventDispatcher.getInstance(getContext()).removeListener(keyListener);
		setKeepScreenOn(false);
		System.currentTimeMillis();

		if (videoEngine != null) {
			this.videoEngine.release();
		}
		surfaceTexture = null;
		System.currentTimeMillis();
		if (controller != null) {
			controller.setControllerState(state);
		}

		releasing = false;
		DebugUtil.log("MPVideoPlayer", " release spend time all:" + (System.currentTimeMillis() - startTime));

	}


	public int getVideoWidth() {
		// Falls back to the metadata width when the engine reports zero or no engine exists.
		// getVideoHeight does the same for height.
		int width = videoEngine != null && videoEngine.getVideoWidth() > 0 ? videoEngine.getVideoWidth() : (videoData != null ? videoData.getPoPlayerWidth() : 0);
		return width;
	}

	@Override
	public boolean isSingleMode() {
		return playMode == MODE_FULL_SCREEN;
	}

	@Override
	public boolean isListMode() {
		return playMode == MODE_WINDOW_MODE;
	}

	public int getVideoHeight() {
		int height = videoEngine != null && videoEngine.getVideoHeight() > 0 ? videoEngine.getVideoHeight() : (videoData != null ? videoData.getPoPlayerHeight() : 0);
		return height;
	}

	public void setVideoSizeChange(int screenWidth, int screenHeight) {
		if (videoEngine != null) {
			videoEngine.setVideoSizeChange(screenWidth, screenHeight);
		}
	}

	/**
	 * 上报播放统计
	 */
	public void reportStats() {
		if (stats != null) {
			// A run is reported as CANCELED or FINISHED; a completed run reports its full duration
			// as the play position.
			boolean canceled = videoEngine != null ? videoEngine.isCanceled() : false;
			stats.setPlayEvent(canceled ? PlaybackEvent.CANCELED : PlaybackEvent.FINISHED);
			stats.setDuration(getDuration());
			stats.setPlayUrl(videoData.getPlayUrl());
			stats.setPlayPosition(isCompleted() ? getDuration() : getCurrentPosition());
			DeliverManager.getInstance().deliver(stats);
		}
	}

	@Override
	public void setAudioEnable(boolean enable) {
		if (videoEngine != null) {
			AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume == 0) {
				if (enable) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
				}
			}
			videoEngine.setAudioEnable(enable);
		}

	}

	public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
		controller.setDoubleClickListener(doubleClickListener);
	}

	public void setUiViewShowMode(boolean mode) {
		if (videoEngine != null) {
			videoEngine.setUiViewShowMode(mode);
		}
	}

	public void setOnCompleteCallBack(CompleteCallback completeCallback) {
		this.completeCallback = completeCallback;
	}

	private boolean fullscreen = false;

	@Override
	public boolean enterFullscreen(Activity activity) {
		if (activity == null) return false;

		setKeepScreenOn(true);

		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup vp = (ViewGroup) activity.findViewById(android.R.id.content);
		vp.setBackgroundColor(activity.getResources().getColor(R.color.mpui_common_black));
		vp.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
		// Any earlier view tagged with the fullscreen id is removed, so only one player holds that
		// id.
		View old = vp.findViewById(R.id.fullscreen);
		if (old != null) {
			vp.removeView(old);
		}
		if (textureView != null) {
			int[] video_size = Utils.measureSize(getContext(), -1, videoData.getPoPlayerWidth(), videoData.getPoPlayerHeight());
			if (video_size != null) {
				textureView.setWidth(video_size[0]);
				textureView.setHeight(video_size[1]);
				textureView.requestLayout();
			} else {
				return false;
			}

		}

		if (getParent() != null) {
			// The id tag is what lets exitFullscreen find this view again.
			setId(R.id.fullscreen);
			((ViewGroup) getParent()).removeView(this);
		}

		if (controller != null) controller.setFullscreenBackVisible(VISIBLE);

		// Set before re-adding so that release() stays a no-op while the view lives in the content
		// root.
		fullscreen = true;
		DebugUtil.log("MPVideoPlayer", "enter fullscreen");
		vp.addView(this);
		return true;
	}

	@Override
	public boolean exitFullscreen(Activity activity, ViewGroup container) {
		if (activity == null || container == null) return false;

		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup vp = (ViewGroup) activity.findViewById(android.R.id.content);
		View tmp = vp.findViewById(R.id.fullscreen);

		if (tmp != null) {
			if (tmp.getParent() != null) {
				((ViewGroup) tmp.getParent()).removeView(tmp);
			}
			DebugUtil.log("MPVideoPlayer", "quick fullscreen");
			// Clearing the id means a later enterFullscreen will not mistake this view for a stale
			// fullscreen one.
			tmp.setId(0);
			container.addView(tmp);
		} else {
			return false;
		}

		// Resumes an automatic pause; restart leaves a manual pause alone.
		if (isPaused()) {
			restart(false);
		}
		if (controller != null) controller.setFullscreenBackVisible(GONE);

		fullscreen = false;
		return true;
	}

	@Override
	public void showText(String text) {
		if (controller != null) {
			controller.showText(text);
		}
	}
}

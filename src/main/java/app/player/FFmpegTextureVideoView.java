/*
 * Plays a stream through an ACOSMediaPlayer that draws into a Surface built from this
 * TextureView's SurfaceTexture, and exposes it through PlayerControl. openSource stores the URI,
 * headers and loop flag; openMediaPlayer then builds a fresh player, wires the internal listeners,
 * applies network-dependent timeouts and starts async preparation, but only once both a surface
 * and a URI exist. playerState holds what the player has reached, while targetState holds what
 * callers asked for. A start or seekTo that arrives too early is recorded and replayed from the
 * prepared or surface callbacks. Caller listeners are stored here and called from internal
 * listeners that update view state first.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

import app.prefs3.ConfigManager;
import util.DebugLog2;
import app.download2.NetworkUtils2;

/**
 * TextureView and its SurfaceTextureListener need API level 14.
 */
@TargetApi(14)
@Deprecated
public class FFmpegTextureVideoView
	extends TextureView
	implements TextureView.SurfaceTextureListener, PlayerControl
{
	public static final boolean DEBUG = false;
	private String					logTag		= "FFmpegVideoViewTex";
	private Context					context;
	private Surface					surface;
	private ACOSMediaPlayer			mediaPlayer;
	private int						videoWidth;
	private int						videoHeight;
	private int						surfaceWidth;
	private int						surfaceHeight;
	private Uri						videoUri;
	private Map<String, String>		headers;
	private OnBufferingUpdateListener	bufferingUpdateListener;
	private OnCompletionListener		completionListener;
	private OnErrorListener				errorListener;
	private ACOSMediaPlayer.OnDoingPrepareAsyncListener	doingPrepareAsyncListener;
	private OnInfoListener				infoListener;
	private OnSeekCompleteListener		seekCompleteListener;
	private OnPreparedListener			preparedListener;
	private OnVideoSizeChangedListener	videoSizeChangedListener;
	private ExtraCallBack				extraCallBack;
	/**
	 * Filled only from info code 65670 in internalInfoListener; the player's own buffering
	 * callback is ignored.
	 */
	private int							bufferPercentage;
	/**
	 * -1 means unknown; getDuration caches the first positive value from the player.
	 */
	private int							duration;
	/**
	 * A value of 0 means no seek is waiting for preparation.
	 */
	private int							pendingSeekPosition;
	/**
	 * playerState is what the player has reached; targetState is what callers requested, so a
	 * start before preparation can be honoured later.
	 */
	private int							playerState			= STATE_IDLE;
	private int							targetState			= STATE_IDLE;
	public static final int				STATE_ERROR			= -1;
	public static final int				STATE_IDLE			= 0;
	public static final int				STATE_PREPARING		= 1;
	public static final int				STATE_PREPARED		= 2;
	public static final int				STATE_PLAYING		= 3;
	public static final int				STATE_PAUSED		= 4;
	public static final int				STATE_PLAYBACK_COMPLETED	= 5;
	public static int					sSharedCount		= 0;
	private boolean hardwareDecode = false;
	private boolean scaleDirty;
	/**
	 * Once both are positive, onMeasure uses them instead of the measure specs.
	 */
	private int scaledWidth;
	private int scaledHeight;
	private boolean needsStart;
	private boolean needsReattach=false;
	private boolean looping=false;
	/**
	 * Created lazily by getBurden; setBurden merges into it.
	 */
	private Bundle burden;
	private boolean hasPrepared;
	private boolean seekReady;
	/**
	 * When any of these is positive, openMediaPlayer calls startSeamless before prepareAsync.
	 */
	private int seamlessStartTime=0;
	private int seamlessEndTime=0;
	private int seamlessDuration=0;
	/**
	 * No player exists yet; one is created once both a surface and a URI are present.
	 */
	public FFmpegTextureVideoView(Context context){
		super(context);
		this.context = context;
		initVideoView();
	}
	@Override
	public int getBufferPercentage(){
		return this.bufferPercentage;
	}
	@Override
	public Bundle getBurden(){
		if(this.burden==null) this.burden=new Bundle();
		return this.burden;
	}
	@Override
	public int getCurrentPosition(){
		// isCompleted is false before preparation finishes and after errors, so 0 is returned then
		// rather than touching the player.
		if (isCompleted()){
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}
	@Override
	public int getDecodeType(){
		 // Returns 3 when isLooping reports true and 2 otherwise.
		 return isLooping() ? 3 : 2;
	}
	@Override
	public int getDuration(){
		// A non-positive value from the player is not cached, so the next call asks again; outside
		// usable states the cache resets to -1 and is refetched later.
		if (isCompleted()){
			if (this.duration > 0) return this.duration;
			this.duration = mediaPlayer.getDuration();
			return this.duration;
		}
		this.duration = -1;
		return this.duration;
	}
	@Override
	public boolean isLooping() {
		// Reports the hardware-decode flag from setHardWareFlag, not the looping field.
		return this.hardwareDecode;
	}
	@Override
	public boolean isPlaying() {
		return isCompleted() && mediaPlayer.isPlaying();
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys always go straight to the superclass.
		boolean noKeyEvent = (keyCode != KeyEvent.KEYCODE_BACK)&&(keyCode != KeyEvent.KEYCODE_VOLUME_UP)&&(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)&&(keyCode != KeyEvent.KEYCODE_MENU)&&(keyCode != KeyEvent.KEYCODE_CALL)&&(keyCode != KeyEvent.KEYCODE_ENDCALL);

		if ((isCompleted()) && (noKeyEvent)) {
			// While the player is usable the headset hook is consumed without any action.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
				} else {
					start();
				}
				return true;
			}
			// Stop only pauses and is not consumed, so it still reaches the superclass.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP){
				if (mediaPlayer.isPlaying()) pause();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fits the video's aspect ratio into a width×height box. For a 1280×720 video in a 1080×1920
	 * box the ratios 1.78 and 0.56 differ by more than 0.1, and 1280*1920 > 1080*720, so height
	 * becomes 720*1080/1280 = 607, giving 1080×607.
	 */
	private void applyVideoScale(int width, int height, boolean requestLayout) {
		if (DebugLog2.isDebug()) {
			DebugLog2.log(logTag, "setVideoViewScale before calculate>> width = " + width + "; height = " + height);
			DebugLog2.log(logTag, "setVideoViewScale before calculate>> mVideoHeight = " + this.videoHeight + "; mVideoWidth = " + this.videoWidth);
		}
		// If either size is unknown or non-positive, the previous scaled size is kept.
		if ((this.videoHeight > 0) && (this.videoWidth > 0) && (width > 0) && (height > 0)) {
			boolean fullScreen = false;
			float scaleFactor = 1.0F * width / height;
			float curValue = 1.0F * this.videoWidth / this.videoHeight;
			if (Math.abs(scaleFactor - curValue) < 0.1F) {
				fullScreen = true;
			}
			if (DebugLog2.isDebug()) {
				DebugLog2.log(logTag, "setVideoViewScale calculate>> " + scaleFactor + "; " + 1.0F * this.videoWidth / this.videoHeight + "; full = " + fullScreen);
			}
			if (fullScreen) {
				height = (int)(this.videoHeight * width * 1.0F / this.videoWidth);
			} else if (this.videoWidth * height <= width * this.videoHeight) {
				width = (int)(this.videoWidth * height * 1.0F / this.videoHeight);
			} else {
				height = (int)(this.videoHeight * width * 1.0F / this.videoWidth);
			}
			if (DebugLog2.isDebug()) {
				DebugLog2.log(logTag, "setVideoViewScale after calculate>> width = " + width + "; height = " + height);
			}
			this.scaledWidth = width;
			this.scaledHeight = height;
			// The new size only takes effect when onMeasure runs again.
			if (requestLayout)
				requestLayout();
		}
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if ((this.scaledWidth > 0) && (this.scaledHeight > 0))
			setMeasuredDimension(this.scaledWidth, this.scaledHeight);
		else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int arg1, int arg2) {
		// A new Surface is wrapped around each texture that becomes available.
		this.surface = new Surface(texture);
		// An existing prepared player just gets the new surface and resumes if playback was
		// requested; otherwise openMediaPlayer runs, which does nothing while no URI is set.
		if (shouldReattachSurface()) {
			this.needsReattach = false;
			this.mediaPlayer.attachSurface(this.surface);
			if (this.targetState==STATE_PLAYING) {
				start();
			}
		}else if(isCompleted()){
			this.mediaPlayer.attachSurface(this.surface);
			if (this.targetState==STATE_PLAYING) {
				start();
			}
		} else {
			openMediaPlayer();
		}
		// Undoes the blockMessage(true) set when the texture was destroyed.
		if (this.mediaPlayer != null) {
			try {
				this.mediaPlayer.blockMessage(false);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
		if (null != this.mediaPlayer) {
			// The player is detached before the Surface is released, so it never renders into a
			// released Surface.
			this.mediaPlayer.detachSurface();
			try {
				this.mediaPlayer.blockMessage(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != this.surface) {
			this.surface.release();
			this.surface = null;
		}
		return true;
	}
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int width, int height) {
		// Auto-start happens here only when the surface matches the video size exactly and
		// playback was requested, which complements the check in onPrepared.
		this.surfaceWidth = width;
		this.surfaceHeight = height;
		boolean isValidState = this.targetState == STATE_PLAYING;
		boolean hasValidSize = (this.videoWidth == width) && (this.videoHeight == height);
		if ((this.mediaPlayer != null) && (isValidState) && (hasValidSize)) {
			if (this.pendingSeekPosition != 0) seekTo(this.pendingSeekPosition);
			start();
		}
	}
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0) {}
	@Override
	public void pause() {
		// targetState is recorded even when nothing is playing, so a later prepare callback will
		// not auto-start.
		if(isCompleted()&&this.mediaPlayer.isPlaying()){
			this.mediaPlayer.pause();
			this.playerState=STATE_PAUSED;
		}
		this.targetState=STATE_PAUSED;
	}
	@Override
	public void seekTo(int position) {
		// Before preparation the position is held and onPrepared applies it.
		if (isCompleted()){
			this.mediaPlayer.seekTo(position);
			this.pendingSeekPosition=0;
		} else {
			this.pendingSeekPosition = position;
		}
	}
	@Override
	public void setBurden(Bundle paramBundle){
		// Null or empty bundles are ignored; entries with existing keys are overwritten.
		if ((paramBundle != null)&&(!paramBundle.isEmpty()))
			getBurden().putAll(paramBundle);
	}
	@Override
	public void setExtraCallback(ExtraCallBack extraCallBack){
		this.extraCallBack = extraCallBack;
	}
	@Override
	public void setHardWareFlag(boolean flag){
		this.hardwareDecode = flag;
	}
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener){
		this.bufferingUpdateListener = bufferingUpdateListener;
	}
	@Override
	public void setOnCompletionListener(OnCompletionListener completionListener){
		this.completionListener = completionListener;
	}
	@Override
	public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener onDoingPrepareAsyncListener){
		this.doingPrepareAsyncListener = onDoingPrepareAsyncListener;
	}
	@Override
	public void setOnErrorListener(OnErrorListener errorListener){
		this.errorListener = errorListener;
	}
	@Override
	public void setOnInfoListener(OnInfoListener infoListener){
		this.infoListener = infoListener;
	}
	@Override
	public void setOnPreparedListener(OnPreparedListener preparedListener){
		this.preparedListener = preparedListener;
	}
	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener){
		this.seekCompleteListener = seekCompleteListener;
	}
	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener){
		this.videoSizeChangedListener = videoSizeChangedListener;
	}
	@Override
	public void setVideoPath(String path){
		// With no params, looping ends up false.
		openSource(path,null,null);
	}
	@Override
	public void start(){
		// Before preparation this only records the request; onPrepared or the surface callbacks
		// call start again.
		if (isCompleted()){
			this.mediaPlayer.start();
			this.playerState=STATE_PLAYING;
		}
		this.targetState = STATE_PLAYING;
	}
	/**
	 * Non-opaque so the view stays transparent until frames arrive; focus is taken so onKeyDown
	 * receives media keys.
	 */
	private void initVideoView(){
		this.videoWidth = 0;
		this.videoHeight = 0;
		this.bufferPercentage = 0;
		setOpaque(false);
		setSurfaceTextureListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		this.playerState=STATE_IDLE;
		this.targetState=STATE_IDLE;
	}
	private boolean shouldReattachSurface(){
		return (this.mediaPlayer != null) && (this.playerState != STATE_ERROR) && (this.playerState != STATE_IDLE) && (this.needsReattach);
	}
	private void openMediaPlayer(){
		// Without a surface or URI this silently does nothing; onSurfaceTextureAvailable or
		// openSource calls it again later.
		if ((this.surface != null) && (this.videoUri != null)){
			try {
				// Any previous player is released before it is replaced.
				if (this.mediaPlayer != null) this.mediaPlayer.release();
				this.mediaPlayer=new ACOSMediaPlayer();
				this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
				this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
				this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
				this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
				this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
				this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekListener);
				this.mediaPlayer.setOnVideoSizeChangedListener(this.internalSizeChangedListener);
				// These two are passed straight to the new player, so setting them later does not
				// reach a player that already exists.
				this.mediaPlayer.setOnDoingPrepareAsyncListener(this.doingPrepareAsyncListener);
				this.mediaPlayer.setExtraCallBack(this.extraCallBack);
				this.duration=-1;
				int connecttimeout = 0;
				int readtimeout = 0;
				// Timeouts come from ConfigManager, with separate keys for Wi-Fi and other
				// networks, and default to 0.
				if(NetworkUtils2.isWifi(this.context)){
					connecttimeout=ConfigManager.getInstance().getInt("time_out_wifi_connect", 0);
					readtimeout=ConfigManager.getInstance().getInt("time_out_wifi_read", 0);
				}else{
					connecttimeout=ConfigManager.getInstance().getInt("time_out_3g_connect", 0);
					readtimeout=ConfigManager.getInstance().getInt("time_out_3g_read", 0);
				}
				this.mediaPlayer.setConnectTimeOut(connecttimeout);
				this.mediaPlayer.setReadTimeOut(readtimeout);
				this.mediaPlayer.setHardWareDecodeSupport(this.hardwareDecode);
				this.mediaPlayer.setDataSource(this.context, this.videoUri);
				if ((this.headers != null) && (!this.headers.isEmpty())){
					for (Map.Entry<String, String> localEntry : this.headers.entrySet()){
						this.mediaPlayer.setHeaders(localEntry.getKey(), localEntry.getValue());
					}
				}
				if (this.seamlessStartTime > 0 || this.seamlessEndTime > 0 || this.seamlessDuration > 0){
					this.mediaPlayer.startSeamless(this.seamlessStartTime, this.seamlessEndTime, this.seamlessDuration, "");
				}
				// The state stays PREPARING, so isCompleted is false, until
				// internalPreparedListener runs.
				this.mediaPlayer.prepareAsync();
				this.mediaPlayer.attachSurface(this.surface);
				this.playerState = STATE_PREPARING;
				return;
			} catch (Exception localException) {
				this.playerState = STATE_ERROR;
				this.targetState = STATE_ERROR;
				if (this.errorListener != null) {
					this.errorListener.onError(this.mediaPlayer, 1, 0);
				}
			}
		}
	}
	private OnSeekCompleteListener internalSeekListener=new OnSeekCompleteListener(){
		@Override
		public void onSeekComplete(MediaPlayer mp){
			if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(mp);
		}
	};
	/**
	 * The state is set before the caller's listener runs, so that listener can call start or
	 * seekTo and have them reach the player at once.
	 */
	private OnPreparedListener internalPreparedListener=new OnPreparedListener(){
		@Override
		public void onPrepared(MediaPlayer mp){
			playerState=STATE_PREPARED;
			hasPrepared=true;
			seekReady=true;
			needsStart=true;
			if (preparedListener != null) preparedListener.onPrepared(mp);
			videoWidth=mp.getVideoWidth();
			videoHeight=mp.getVideoHeight();
			// isCompleted is now true, so seekTo goes straight to the player and clears the
			// pending position.
			int position=pendingSeekPosition;
			if (position != 0) seekTo(position);
			// With a known video size, auto-start waits for the surface to match; with no size,
			// for example audio only, it starts whenever playback was requested.
			if ((videoWidth != 0) && (videoHeight != 0)){
				if ((surfaceWidth == videoWidth) && (surfaceHeight == videoHeight) && (targetState==STATE_PLAYING)) start();
			}else if (targetState==STATE_PLAYING)
				start();
		}
	};
	private OnInfoListener internalInfoListener=new OnInfoListener(){
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra){
			// The percent is (position + extra) * 100 / duration; position 30000, extra 15000 and
			// duration 90000 give 50. An unknown duration of -1 gives a negative value, which is
			// dropped.
			if ((what == 65670) && (FFmpegTextureVideoView.this.bufferingUpdateListener != null)){
				int longPercentage = (int) ((FFmpegTextureVideoView.this.getCurrentPosition() + extra) * 100.0F / FFmpegTextureVideoView.this.getDuration());
				if ((longPercentage >= 0) && (longPercentage <= 100)){
					FFmpegTextureVideoView.this.bufferPercentage = longPercentage;
					FFmpegTextureVideoView.this.bufferingUpdateListener.onBufferingUpdate(mp, longPercentage);
				}
				return true;
			}
			// Every other code is forwarded, and false is returned whether or not a listener
			// exists.
			if (FFmpegTextureVideoView.this.infoListener != null) FFmpegTextureVideoView.this.infoListener.onInfo(mp, what, extra);
			return false;
		}
	};
	private OnErrorListener internalErrorListener = new OnErrorListener()
	  {
	    @Override
	    public boolean onError(MediaPlayer mp, int framework_err, int impl_err)
	    {
	      // Both states become error, so isCompleted turns false and the player-gated methods stop
	      // calling the player.
	      FFmpegTextureVideoView.this.playerState = STATE_ERROR;
	      FFmpegTextureVideoView.this.targetState = STATE_ERROR;
	      if (FFmpegTextureVideoView.this.errorListener != null) {
	        FFmpegTextureVideoView.this.errorListener.onError(mp, framework_err, impl_err);
	      }
	      return true;
	    }
	  };
	/**
	 * The completed state still counts as usable for isCompleted, so position and duration stay
	 * readable.
	 */
	private OnCompletionListener internalCompletionListener=new OnCompletionListener(){
		@Override
		public void onCompletion(MediaPlayer mp){
			FFmpegTextureVideoView.this.playerState=STATE_PLAYBACK_COMPLETED;
			FFmpegTextureVideoView.this.targetState=STATE_PLAYBACK_COMPLETED;
			if(FFmpegTextureVideoView.this.looping){
				if(FFmpegTextureVideoView.this.infoListener!=null) FFmpegTextureVideoView.this.infoListener.onInfo(mp,22201,0);
				// The URL is read before setScreenOn, which clears videoUri and looping.
				String url=FFmpegTextureVideoView.this.videoUri.toString();
				FFmpegTextureVideoView.this.setScreenOn(false);
				// Setting the target to playing makes onPrepared restart playback on the reopened
				// source.
				FFmpegTextureVideoView.this.targetState=STATE_PLAYING;
				FFmpegTextureVideoView.this.openSource(url,FFmpegTextureVideoView.this.headers,null);
				// openSource was given null params, which reset looping to false, so it is
				// restored here; the caller's completion listener is skipped in this loop case.
				FFmpegTextureVideoView.this.looping=true;
				return;
			}
			if (FFmpegTextureVideoView.this.completionListener != null) FFmpegTextureVideoView.this.completionListener.onCompletion(mp);
		}
	};
	private OnBufferingUpdateListener internalBufferingListener=new OnBufferingUpdateListener(){
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent){
		}
	};
	private OnVideoSizeChangedListener internalSizeChangedListener=new OnVideoSizeChangedListener(){
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height){
			// Only stores the size; the scale is recomputed only through notifySeekProgress.
			FFmpegTextureVideoView.this.videoWidth=width;
			FFmpegTextureVideoView.this.videoHeight=height;
			if (FFmpegTextureVideoView.this.videoSizeChangedListener != null) FFmpegTextureVideoView.this.videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
		}
	};
	@Override
	public boolean isCompleted(){
		// True from prepared through completed: a player exists and has finished preparing without
		// error.
		return (this.mediaPlayer!=null)&&(this.playerState!=STATE_ERROR)&&(this.playerState!=STATE_IDLE)&&(this.playerState!=STATE_PREPARING);
	}
	@Override
	public void notifyInfo(int controlflag, int controlvalue){
	}
	@Override
	public int sendCommand(int command, Object arg){
		return 0;
	}
	@Override
	public void notifySeekProgress(int newProgress, int maxProgress, boolean max){
		// Its arguments are used as the box width, box height and layout-request flag for
		// applyVideoScale.
		this.scaleDirty=false;
		applyVideoScale(newProgress,maxProgress,max);
	}
	@Override
	public void openSource(String path, Map<String, String> headers, Bundle param){
		this.videoUri=Uri.parse(path);
		this.headers=headers;
		// A new source drops any pending seek; looping comes from the "isLoop" entry of param.
		this.pendingSeekPosition=0;
		this.looping=param!=null&&param.getBoolean("isLoop",false);
		openMediaPlayer();
		requestLayout();
		invalidate();
	}
	public void resumePlayback(){
		// Calls resume on the player without changing playerState or targetState.
		if(isCompleted()){
			this.mediaPlayer.resume();
		}
	}
	@Override
	public void setScreenOn(boolean flag){
		// Stops and releases the player and clears the URI, so a later available texture does not
		// reopen anything. When flag is true it also drops every caller listener and detaches the
		// surface. If stop or release throws, the player reference and states are left unchanged.
		this.videoUri=null;
		this.looping=false;
		if(flag){
			this.bufferingUpdateListener=null;
			this.completionListener=null;
			this.errorListener=null;
			this.doingPrepareAsyncListener=null;
			this.infoListener=null;
			this.seekCompleteListener=null;
			this.preparedListener=null;
			this.videoSizeChangedListener=null;
		}
		if (this.mediaPlayer != null) {
			try {
				this.mediaPlayer.stop();
				if (flag) this.mediaPlayer.detachSurface();
				this.mediaPlayer.release();
				this.playerState=STATE_IDLE;
				this.targetState=STATE_IDLE;
				this.mediaPlayer=null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	@Override
	public void setMuted(boolean flag){
		if (this.mediaPlayer != null){
			this.mediaPlayer.release();
			this.mediaPlayer=null;
			this.playerState=STATE_IDLE;
			if (flag) this.targetState = STATE_IDLE;
		}
	}
	@Override
	public View getVideoView(){
		return this;
	}
}

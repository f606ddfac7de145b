/*
 * Shows a paster ad over a video player. The host passes an AdBean to load, which binds the action
 * button and picks the logo badge. pause then records an impression, loads the poster, starts the
 * countdown and makes the view visible; stop and release suspend and resume watch-time accounting,
 * and start reports the watch time, hides the view and resets its state. A weakly bound Handler
 * drives a one-second tick for creative type 1; type 2 takes its time from setSize. Clicks go to
 * AdJumpHandler, to statistics, or to the host as numeric handleCommand codes.
 */
package com.daldevik.module.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.jump.AdJumpHandler;

import ad.model.AdBean;

import annotation.Nullable;

import app.AppContext;

import com.lanveto.ad.ThridSdkAdBean;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.mirovex.commponent.download.DownloadStatus;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.player.design.EventMessageType;

import player2.PlayerHost;

import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import imageloader.ImageLoader2;

import g2.RequestListener;
import imageload.ImageLoadOptions;

import imagetarget.CacheLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mediator.MediatorMessage;

import ad.paster.MiddleAdListener;
import ad.paster.MiddleAdPlayer;
import ad.paster.PasterAdHelper;

import app.player2.PlayerUiLogicManager;
import app.player2.VolumeController;

import app.prefs.BoboConfig;

import service.ServiceLocator;

import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import app.device.util.FeedUiConfig;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

import app.toast.PromptHolder;

/**
 * 贴片广告view
 */
public class PasterAdView extends RelativeLayout
		implements MiddleAdPlayer, View.OnClickListener, View.OnTouchListener, KgAdActionButton.AdActionCallback {
	/**
	 * Log tag, also used by the handler and SDK callbacks.
	 */
	public static final String TAG = "PasterAdView";
	/** 消息 tick */
	public static final int MSG_TICK                 = 1;
	/** Tick 事件间隔 */
	public static final int TICK_INTERVAL_MS         = 1000;
	/** 跳过超时消息 */
	public static final int MSG_SKIP_TIMEOUT         = 0x2;

	/**
	 * Its tag holds the current muted state as a Boolean, written only by updateVoiceIcon and read
	 * back by onClick to flip it.
	 */
	public ImageView voiceToggleImg;
	/**
	 * Badge text beside the logo; load hides it and adds left padding when no logo is available.
	 */
	public TextView adFlagTx;
	public ImageView adLogoImg;
	public ImageView screenToggleImg;
	/**
	 * Bound to the ad in load; this view is its extra callback, so download and click events come
	 * back here.
	 */
	public KgAdActionButton actionButton;
	/**
	 * Its right margin is switched by setLooping.
	 */
	public View bottomArea;
	/**
	 * Media container handed to third-party SDK beans by bindSdkAd through getSdkMediaView.
	 */
	public FrameLayout playerContainer;
	/** 跳过广告 */
	public View jumpLayout;
	/** 倒计时 */
	public TextView timeTx;
	/** 海报 */
	public ImageView posterImg;
	/**
	 * Poster load options: ARGB_8888 with hardware bitmaps off, memory cache skipped, disk cache
	 * for all data.
	 */
	public ImageLoadOptions glideOptions;
	/** 当前广告数据 */
	public AdBean adData;

	/** 已经处理的时间 */
	public int elapsedSeconds;
	/** 剩余时间 */
	public int residue          = 0;
	/** 广告总时长 单位是秒 */
	public int totalDuration;
	/**
	 * Set by stop for creative type 1 so that onTick stops rescheduling; release clears it and
	 * restarts the tick.
	 */
	public boolean paused;

	/** 广告开始播放时间 */
	public long playStartTime = 0;
	/** 累计播放时长 */
	public long accumulatedTime = 0;
	/** 底部广告点击开关控制，默认可点击 */
	public boolean scrollClickDown = true;
	/**播放器当前的state*/
	public PlayStyle playStyle;
	public MiddleAdListener middleAdListener;
	/**
	 * Created in initView before any tick can be posted; cancelTick and setMuted remove its
	 * pending messages.
	 */
	public PasterHandler handler;
	/** 广告数据页 */
	public int pageDef;

	/**
	 * Host player; every handleCommand call and the toggle-screen message go through it, and most
	 * paths do nothing while it is null.
	 */
	public PlayerHost playerListener;

	public PasterAdView(Context context) {
		this(context, null);
	}

	public PasterAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView runs here before inflation, so the child view fields stay null until
	 * onFinishInflate; setMuted therefore null-checks actionButton.
	 */
	public PasterAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * setMuted(false) hides the view and clears pending skip messages, so a new view starts
	 * hidden.
	 */
	public void initView() {
		handler = new PasterHandler(this);

		glideOptions = new ImageLoadOptions().format(DecodeFormat.PREFER_ARGB_8888).set(Downsampler.ALLOW_HARDWARE_CONFIG, false).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
		setMuted(false);
	}

	public ViewGroup getSdkContainerView() {
		return this;
	}

	/**
	 * Visibility is the only playing flag: setMuted shows or hides the view, and stop, release and
	 * onDownloadStop act only while it is visible.
	 */
	@Override
	public boolean isPlaying() {
		return getVisibility() == View.VISIBLE;
	}

	public ViewGroup getSdkMediaView() {
		return playerContainer;
	}

	/**
	 * Holds the view weakly so delayed ticks never keep a detached view alive; a message that
	 * arrives after the view is collected is dropped.
	 */
	public static class PasterHandler extends Handler {

		public WeakReference<PasterAdView> viewRef;

		public PasterHandler(PasterAdView adView) {
			viewRef = new WeakReference<>(adView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			PasterAdView adView = viewRef.get();
			if (adView == null) {
				return;
			}
			adView.handleLoopMessage(msg);
		}
	}

	/**
	 * Entry point for poster clicks that do not come from a touch, such as the player event with
	 * what 4; it honours the scroll-click switch from config.
	 */
	public void clickPoster() {
		if (scrollClickDown) {
			onClick(posterImg);
		}
	}

	/**
	 * Time of the last accepted click, used by onClick's 200 ms debounce.
	 */
	public long        lastClickTime;

	@Override
	public void onClick(View view) {
		// The host can veto every click here; a reply of 1 to command 41 ends handling before
		// debounce and statistics.
		if(null != playerListener && 1 == playerListener.handleCommand(41)){
			if(DebugLog.isDebug()){
				DebugLog.d(TAG, "ignore click");
			}
			return;
		}


		long currentTimeMillis = System.currentTimeMillis();
		// The first check skips the debounce if the clock has gone back. Example: clicks at 1000
		// ms and 1150 ms differ by 150, so the second is dropped; at 1250 ms it passes.
		if (currentTimeMillis > lastClickTime && (currentTimeMillis - lastClickTime) < 200) {
			return;
		}
		lastClickTime = System.currentTimeMillis();

		// No ad or a hidden view means nothing to report; lastClickTime is still updated above.
		if (this.adData == null || getVisibility() != View.VISIBLE) {
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "ignore click");
			}
			return;
		}

		// Every accepted click first stamps the ad with the touch track from onTouch, the watch
		// time in ms, and the total duration converted from seconds to ms.
		this.adData.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, getWidth(), getHeight());
		this.adData.setPlayDuration(getWatchTime());
		this.adData.setTotalDuration(totalDuration * 1000);

		int clickType = -1;
		int id = view.getId();

		// The voice toggle flips the muted state held in the icon tag. Mid-roll sources tell the
		// listener; other sources send command 31 when the ad was muted and 30 when not.
		if(id == video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_toggle_voice_img){
			if(view.getTag() instanceof Boolean){
				boolean isMuted = (boolean) view.getTag();

				//中插点击静音开关广播出去，progress控制自己的静音
				if(isMidAdSource()){
					if(null != middleAdListener){
						middleAdListener.onMiddleAdMuted(!isMuted);
					}
				}else{
					PlayerHost l = playerListener;
					if(null != l){
						l.handleCommand(isMuted ? 31 : 30);
					}
				}

				updateVoiceIcon(!isMuted);

				Map<String, String> kvs = new ArrayMap<String, String>();
				// "silent" gives the state after the flip: "1" when the ad was unmuted and is now
				// muted.
				kvs.put("silent", isMuted ? "0" : "1");
				StatisticsReporter.sendStatistic("play_voice", kvs);
			}
			clickType = 704;
		}else if(id == video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_jump_ly){
				Map<String, String> kvs = new ArrayMap<>();
				kvs.put("residue", String.valueOf(residue));
				StatisticsReporter.sendStatistic("play_ad_paster_skip", kvs);

				closeAd();
				if(null != playerListener){
					playerListener.handleCommand(29,
									isMidAdSource());
				}
			clickType = 706;
		}else if(id == video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_poster){
			AdJumpHandler.handleClick2(this,getContext(), adData,
					101, adData.getStatisticFromSource());
			onCreativeShown();
		}else if(id == video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_toggle_screen_img){
			PlayerHost l = playerListener;
			if(null != l){
				MediatorMessage msg = new MediatorMessage();
				msg.setValue(3);
				l.sendMessage(EventMessageType.user_toggleScreen, msg);
			}
			clickType = 705;
			if (middleAdListener != null) {
				middleAdListener.onToggleScreen();
			}
		}

		// Only the voice (704), screen (705) and skip (706) buttons reach reportClick.
		if (clickType != -1) {
			StatisticsDeliver.reportClick(adData,
					7, clickType,
					adData.getStatisticFromSource());
		}
	}

	/**
	 * Skip handling reuses the full reset in start: watch-time report, hide, countdown cancel and
	 * counter reset.
	 */
	private void closeAd() {
		start();
	}

	@Override
	public void onAdClick(AdBean adData) {
		if (adData != null) {
			adData.setPlayDuration(getWatchTime());
			adData.setTotalDuration(totalDuration*1000);
		}
	}

	@Override
	public void onAdClickEnd() {
		onCreativeShown();
	}

	@Override
	public void onDownloadStart(AdBean adBean, DownloadTask task) {
		onCreativeShown();
	}

	@Override
	public void onDownloadStop(AdBean adBean, DownloadTask task) {
		// Sent only while the ad is showing, so a download stopped after the ad closes does not
		// reach the host.
		if (playerListener != null && isPlaying()) {
			playerListener.handleCommand(32);
		}
	}

	/**
	 * 直接下载类的视频广告，通知播放器处理 apk
	 */
	private void onCreativeShown(){
		// Acts only for a direct-download ad with creative type 2 from one of the download sources
		// 107, 116 or 118; in that case it sends command 33.
		if(!AdJumpHandler.isDirectDownload(adData)){
			return;
		}

		if(adData.getCreative_type() == 2){
			if(isDownloadAdSource()){
				PlayerHost l = playerListener;
				if(l!=null){
					l.handleCommand(33);
				}
				return;
			}
		}
	}

	/**
	 * With the config switch off the argument becomes false, which always attaches the poster
	 * listener.
	 */
	public void setAdClickable(boolean lock){
		setPosterClickable(scrollClickDown && lock);
	}

	/** 参数为 true 时关闭海报点击 */
	private void setPosterClickable(boolean clickable){
		// An argument of true detaches the poster listener and false attaches this view. The call
		// does nothing until both posterImg and playStyle are set, so the call from
		// onFinishInflate changes nothing when no style has been set.
		if(posterImg != null && playStyle != null) {
			if (clickable){
				posterImg.setOnClickListener(null);
				posterImg.setClickable(false);
			} else {
				posterImg.setOnClickListener(this);
				posterImg.setClickable(true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape it shows the vertical selector and otherwise the landscape selector, so the
		// icon shows the orientation a tap switches to.
		screenToggleImg.setImageResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
						video.yixia.tv.bbfeedplayer.R.drawable.player_module_ad_screen_vertical_selector
						: video.yixia.tv.bbfeedplayer.R.drawable.player_module_ad_screen_landscape_selector);
	}

	@Override
	public void onFinishInflate() {
		// The layout must contain every id looked up here; later methods dereference these fields
		// without null checks.
		super.onFinishInflate();

		voiceToggleImg = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_toggle_voice_img);
		adFlagTx = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_flag_tx);
		adLogoImg = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_ad_logo_img);
		jumpLayout = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_jump_ly);
		timeTx = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_time_tx);
		posterImg = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_poster);
		screenToggleImg = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_toggle_screen_img);
		screenToggleImg.setOnClickListener(this);
		screenToggleImg.setImageResource(CommonTools.isLandscape(getContext()) ?
						video.yixia.tv.bbfeedplayer.R.drawable.player_module_ad_screen_vertical_selector
						: video.yixia.tv.bbfeedplayer.R.drawable.player_module_ad_screen_landscape_selector);

		actionButton = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_download_action_layout);
		actionButton.setExtraCallback(this);

		bottomArea = findViewById(video.yixia.tv.bbfeedplayer.R.id.id_player_video_ad_bottom_area);
		playerContainer = findViewById(video.yixia.tv.bbfeedplayer.R.id.player_container);


		voiceToggleImg.setOnClickListener(this);
		jumpLayout.setOnClickListener(this);

        // Runs before scrollClickDown is read from config below, so it uses the field's default of
        // true.
        refreshPlayStyle();

		// The touch listener only records coordinates and returns false, so a poster click still
		// reaches onClick.
		posterImg.setOnTouchListener(this);

		scrollClickDown = BoboConfig.getInstance().getBoolean("bobo_paster_ad_scroll_click", true);
	}



	/**
	 * Returns early when the tag already holds the requested state. The first call always sets the
	 * icon because the tag starts out non-Boolean.
	 */
	private void updateVoiceIcon(boolean currentMuted){
		if (voiceToggleImg.getTag() instanceof Boolean) {
			boolean isMutedOld = (boolean) voiceToggleImg.getTag();
			if (isMutedOld == currentMuted) {
				return;
			}
		}
		voiceToggleImg.setImageResource(currentMuted ? video.yixia.tv.bbfeedplayer.R.drawable.kk_player_square_volume_close_selector : video.yixia.tv.bbfeedplayer.R.drawable.kk_player_square_volume_open_selector);
		voiceToggleImg.setTag(currentMuted);
	}

	public long downTime;
	public int downX;
	public int downY;
	public int pressDuration;
	public int upX;
	public int upY;
	/**
	 * Records the raw screen position and press length of the last poster touch; onClick and the
	 * SDK click callbacks copy them into the ad's click track.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				pressDuration = (int) (System.currentTimeMillis() - downTime);
				upX = (int) event.getRawX();
				upY = (int) event.getRawY();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void release() {
		if (isPlaying()) {
			playStartTime = System.currentTimeMillis();

			if (paused) {
				paused = false;
				// onTick shows the remaining time at once and advances elapsedSeconds, so the
				// resume counts as one tick.
				onTick();
			}

			if(adData != null){
				AdJumpHandler.recordImpression2(this,adData,
						PlayerUiLogicManager.resolvePlayType(getContext(),playStyle,pageDef));
			}
		}
	}

	public void setIPlayerCooperationListener(PlayerHost l) {
		this.playerListener = l;
	}

	@Override
	public void seekTo(int msc) {
		paused = false;
	}

	/** 获取最新广告播放时长 */
	private long getWatchTime() {

		// Result in ms is the running span plus time banked by stop. Example: started 2000 ms ago
		// with 3000 banked gives 5000. It is zeroed when no duration is set or the value falls
		// outside 0 to one hour.
		long now = System.currentTimeMillis();
		long watchTime = 0;
		if (playStartTime > 0) {
			watchTime += now - playStartTime;
		}
		watchTime += accumulatedTime;

		if(totalDuration == 0 || watchTime < 0 || watchTime > 3600000){
			watchTime = 0;
		}

		return watchTime;
	}

	/** 上报观看时长 */
	private void reportWatchTime() {
		// Same sum in whole seconds. Counters are reset and the event is sent only when the value
		// is in range, so an out-of-range value leaves them untouched.
		long watchTime = ((playStartTime > 0 ? System.currentTimeMillis() - playStartTime : 0) + accumulatedTime) / 1000;
		if(totalDuration != 0 && watchTime >= 0 && watchTime <= 3600){
			playStartTime = 0;
			accumulatedTime = 0;
			Map<String, String> kvs = new ArrayMap<String, String>();
			kvs.put("watchTime", String.valueOf(watchTime));
			kvs.put("residue", String.valueOf(residue));
			StatisticsReporter.sendStatistic("play_ad_paster_end", kvs);
		}
	}

	@Override
	public void stop() {
		// Banks the running span into accumulatedTime. Only creative type 1 halts its countdown;
		// type 2 timing comes from setSize.
		if (isPlaying()) {
			accumulatedTime += (playStartTime > 0 ? System.currentTimeMillis() - playStartTime : 0);
			playStartTime = 0;

			if (adData != null && adData.getCreative_type() == 1) {
				paused = true;
				cancelTick();
			}
		}
	}

	@Override
	public void start() {
		// Must come before totalDuration is cleared below, since reportWatchTime sends nothing
		// once the duration is 0; a second call in a row therefore reports nothing.
		reportWatchTime();

		// Hides the view and releases the action button; if the view was visible and the ad is a
		// direct download, the user may get a download toast.
		setMuted(false);
		paused = false;
		posterImg.setImageDrawable(null);
		showRemainingTime(0);
		cancelTick();

		setLooping(false);
		elapsedSeconds = 0;
		totalDuration = 0;
	}

	private void cancelTick(){
		handler.removeMessages(MSG_TICK);
	}

	private void onSkipTimeout() {
	}

	@Override
	public void setLooping(boolean looping) {
		// Adds a margin_20 right margin to the bottom area while looping. Layout params are
		// reassigned only when the margin changes, which avoids a needless layout pass.
		MarginLayoutParams lp = (MarginLayoutParams) bottomArea.getLayoutParams();
		int rightMargin = looping ? (int)getResources().getDimension(video.yixia.tv.bbfeedplayer.R.dimen.margin_20) : 0;
		if (rightMargin != lp.rightMargin) {
			lp.rightMargin = rightMargin;
			bottomArea.setLayoutParams(lp);
		}
	}

	@Override
	public void setFullscreen(boolean fullscreen) {
		// Only creative type 2 shows the voice toggle, and the screen toggle hides under
		// ScreenLock.
		if (adData != null && adData.getCreative_type() == 2){
			voiceToggleImg.setVisibility(View.VISIBLE);
		}else{
			voiceToggleImg.setVisibility(View.GONE);
		}
		if(playStyle==PlayStyle.ScreenLock) {
			screenToggleImg.setVisibility(View.GONE);
		}else  {
		    screenToggleImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void resume() {
		// Syncs the icon with the global VolumeController mute state.
		updateVoiceIcon(VolumeController.getInstance().isMuted());
	}

	@Override
	public void load(AdBean adData) {
		this.adData = adData;

		if (adData != null) {
			// The action button is bound before the listener check, so it gets the ad even when no
			// host is attached.
			actionButton.bind(adData, adData.getStatisticFromSource());
		}

		if (playerListener == null || adData == null) {
			return;
		}

		final String tag = "广告";
		// Logo choice, first match wins: GDT ads use a fixed logo; an SDK bean uses its bitmap,
		// then its logo URL; other ads use logo_url. With no logo, both badge and logo are hidden
		// and the flag gets margin_15 left padding.
		if(adData.isGdtAd()){
			adLogoImg.setImageResource(video.yixia.tv.bbfeedplayer.R.mipmap.kg_gdt_ad_logo_night);
			adLogoImg.setVisibility(View.VISIBLE);
			adFlagTx.setVisibility(View.VISIBLE);
			adFlagTx.setPadding(0,0,0,0);

			if(DebugLog.isDebug()){
				adFlagTx.setText("广告type : " + (adData.getThridSdkAdBean() == null ? "null" : adData.getThridSdkAdBean().getAdPatternType()));
			}else{
				adFlagTx.setText(tag);
			}
		}else{
			if(adData.getThridSdkAdBean()!=null){
				Bitmap bitmap = adData.getThridSdkAdBean().getAdLogo();
				if(bitmap != null){
					adLogoImg.setImageBitmap(bitmap);
					adFlagTx.setVisibility(View.VISIBLE);
					adFlagTx.setPadding(0,0,0,0);
					adLogoImg.setVisibility(View.VISIBLE);
				}else{
					if(!TextUtils.isEmpty(adData.getThridSdkAdBean().getAdLogoUrl())){
						ImageLoader2.getInstance().load(getContext(),adLogoImg, adData.getThridSdkAdBean().getAdLogoUrl(), 0);
						adFlagTx.setVisibility(View.VISIBLE);
						adFlagTx.setPadding(0,0,0,0);
						adLogoImg.setVisibility(View.VISIBLE);
					}else{
						adFlagTx.setPadding((int)getResources().getDimension(video.yixia.tv.bbfeedplayer.R.dimen.margin_15),0,0,0);
						adFlagTx.setVisibility(View.GONE);
						adLogoImg.setVisibility(View.GONE);
					}
				}
			}else if(!TextUtils.isEmpty(adData.getLogo_url())){
				ImageLoader2.getInstance().load(getContext(),adLogoImg, adData.getLogo_url(), 0);
				adLogoImg.setVisibility(View.VISIBLE);
				adFlagTx.setVisibility(View.VISIBLE);
				adFlagTx.setPadding(0,0,0,0);
			}else{
				adFlagTx.setPadding((int)getResources().getDimension(video.yixia.tv.bbfeedplayer.R.dimen.margin_15),0,0,0);
				adFlagTx.setVisibility(View.GONE);
				adLogoImg.setVisibility(View.GONE);
			}
		}

		if (adData.getCreative_type() == 1) {

			// Countdown length in seconds is clamped to 3..120: a duration of 1 becomes 3 and 200
			// becomes 120.
			totalDuration = adData.getDuration();

			if(totalDuration < 3){
				totalDuration = 3;
			}else if(totalDuration > 120){
				totalDuration = 120;
			}

			voiceToggleImg.setVisibility(View.GONE);
			showRemainingTime(totalDuration);
		} else if (adData.getCreative_type() == 2) {
			voiceToggleImg.setVisibility(View.VISIBLE);
		}

		// Applies only when FeedUiConfig allows it and the style is Default or Square. Feed-source
		// ads (106) shrink the controls to 0.8 and others reset them to 1, so a reused view does
		// not keep the old scale.
		if(isSquareMode()){
			if(isFeedAdSource()){
				jumpLayout.setScaleX(0.8f);
				jumpLayout.setScaleY(0.8f);
				if(adFlagTx.getVisibility() == View.VISIBLE){
					adFlagTx.setScaleX(0.8f);
					adFlagTx.setScaleY(0.8f);
				}
				actionButton.setScaleX(0.8f);
				actionButton.setScaleY(0.8f);
				screenToggleImg.setScaleX(0.8f);
				screenToggleImg.setScaleY(0.8f);
				voiceToggleImg.setScaleY(0.8f);
				voiceToggleImg.setScaleX(0.8f);
			}else {
				jumpLayout.setScaleX(1f);
				jumpLayout.setScaleY(1f);
				if(adFlagTx.getVisibility() == View.VISIBLE) {
					adFlagTx.setScaleX(1f);
					adFlagTx.setScaleY(1f);
				}
				actionButton.setScaleX(1f);
				actionButton.setScaleY(1f);
				screenToggleImg.setScaleX(1f);
				screenToggleImg.setScaleY(1f);
				voiceToggleImg.setScaleY(1f);
				voiceToggleImg.setScaleX(1f);
			}
		}
	}

	private boolean isSquareMode(){
		if(FeedUiConfig.isUnusedFeature()){
			if(PlayStyle.Default == playStyle || PlayStyle.Square == playStyle){
				return true;
			}
		}
		return false;
	}





	private void showRemainingTime(int remainingTime) {
		// residue holds the last shown value, reported on skip and in the end statistic.
		residue = remainingTime;
		timeTx.setText(remainingTime+"s");
	}

	/**
	 * Each tick shows total minus elapsed, then increments elapsed. Example with total 5: ticks
	 * show 5, 4, 3, 2, 1, 0, and the tick showing 0 (elapsed 5) ends the ad.
	 */
	private void onTick() {
		showRemainingTime(totalDuration - elapsedSeconds);

		// Removing first keeps at most one tick queued, even when onTick is also called directly
		// by pause or release.
		handler.removeMessages(MSG_TICK);
		if (elapsedSeconds < totalDuration) {
			if(!paused){
				handler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
			}
		}else if(elapsedSeconds > 0 && elapsedSeconds >= totalDuration){
			if(isDownloadingApk()){
				if(DebugLog.isDebug()){
					DebugLog.d(TAG,"continue loop ad,because download task not finish");
				}
				// While the APK is still downloading, the countdown restarts: -1 plus the
				// increment below gives 0, so the next tick shows the full total again.
				elapsedSeconds = -1;
				handler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
			}else{
				PlayerHost l = playerListener;
				if(l!=null){
					l.handleCommand(29,isMidAdSource());
				}
			}
		}

		elapsedSeconds++;
	}

	@Override
	public void setSize(int currentTimeMillis, int videoDurationMillis) {
		if(adData!=null && adData.getCreative_type() == 2){
			totalDuration = videoDurationMillis/1000;
			showRemainingTime((int)((videoDurationMillis - currentTimeMillis) * 1f/1000));
		}

	}

	private void handleLoopMessage(Message msg) {
		switch (msg.what) {
			case MSG_TICK:
				onTick();
				break;
			case MSG_SKIP_TIMEOUT:
				onSkipTimeout();
				break;
			default:
				break;
		}
	}

	/**
	 * True only for a direct-download ad from sources 107, 116 or 118 whose download task, found
	 * by its APK id, is DOWNLOADING; paused or finished tasks return false.
	 */
	private boolean isDownloadingApk(){
		if(!AdJumpHandler.isDirectDownload(adData) ||
				!isDownloadAdSource()){
			return false;
		}

		DownloadManager2 m2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
		if(m2 != null){
			DownloadTask task = m2.getTaskByUrl(adData.getApkDownloadId());
			if(task!=null){
				if(task.status == DownloadStatus.DOWNLOADING){
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void pause() {
		refreshLockState();
		// Reset before the first onTick below so the countdown starts from the full total.
		elapsedSeconds = 0;

		AdBean ad = adData;
		int playType = PlayerUiLogicManager.resolvePlayType(getContext(),playStyle,pageDef);
		AdJumpHandler.recordImpression2(this,ad,playType);

		if (adData.getCreative_type() == 1) {
			ImageLoader2.getInstance().loadWithListener(getContext()
					, posterImg
					, adData.getLogo()
					, glideOptions
					, new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, CacheLog<Drawable> target, boolean isFirstResource) {
							// Runs later, when the poster fails to load, and cuts the countdown to
							// 3 seconds; if 3 or more have already passed, the next tick ends the
							// ad.
							totalDuration = 3;
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, CacheLog<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}
					});

			// Started before the view becomes visible below; the first tick shows the full total.
			onTick();
		} else if (adData.getCreative_type() == 2) {
			posterImg.setImageDrawable(null);
		}

		AdBean ac = adData;
		if (ac.getThridSdkAdBean() != null) {
			bindSdkAd(ac);
		}

		// Makes the view visible and starts the watch clock with nothing banked.
		setMuted(true);

		// The watch is recorded for one source group only; download sources also call
		// PasterAdHelper.setAdEnabled(true).
		if (isFeedAdSource()) {
			PasterAdHelper.recordPrefixAdWatch();
		} else if (isMidAdSource()) {
			PasterAdHelper.recordMiddleAdWatch();
		} else if (isDownloadAdSource()) {
			PasterAdHelper.recordPasterAdWatch();
			PasterAdHelper.setAdEnabled(true);
		}

		// When the config switch card_banner_hide_patchshow is on, the host gets command 42 each
		// time an ad starts.
		if(playerListener != null && BoboConfig.getInstance().getBoolean("card_banner_hide_patchshow", false)) {
			playerListener.handleCommand(42);
		}
	}

	/**
	 * Under ScreenLock or Square, a feed page mode passes true and detaches the poster listener.
	 */
	private void refreshLockState(){
		if(playStyle == PlayStyle.ScreenLock
				|| PlayStyle.Square == playStyle){

			setAdClickable(PlayerUiNativeImpl.isFeedPageMode(pageDef));
		}
	}

	@Override
	public void setMuted(boolean isAdMode) {
		// Computed before visibility changes, so it is true only when the call actually shows or
		// hides the view.
		boolean toggleMode = isPlaying() ^ isAdMode;
		setVisibility(isAdMode ? View.VISIBLE : View.GONE);

		if (!isAdMode) {
			if (handler != null) {
				handler.removeMessages(MSG_SKIP_TIMEOUT);
			}
		}

		if (actionButton != null && !isAdMode) {
			actionButton.release();
		}

		// Only on hiding a visible direct-download ad: a toast tells the user the download went to
		// the background (downloading or any paused state) or is ready to install (finished).
		if(toggleMode && !isAdMode){
			if(AdJumpHandler.isDirectDownload(adData)){
				DownloadManager2 m2 = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
				if(m2!=null){
					DownloadTask task = m2.getTaskByUrl(adData.getApkDownloadId());
					if(task!=null){
						String copyWrite = null;
						if(task.status == DownloadStatus.DOWNLOADING
								|| task.status == DownloadStatus.PAUSING
								|| task.status == DownloadStatus.PAUSING_NO_NETWORK
								|| task.status == DownloadStatus.PAUSING_SDREMOVE
								|| task.status == DownloadStatus.PAUSING_SDFULL
								|| task.status == DownloadStatus.PAUSING_NO_WIFI){
							copyWrite = "已经转入后台下载";
						}else if(task.status == DownloadStatus.FINISHED){
							copyWrite = "请到后台安装";
						}

						if(!TextUtils.isEmpty(copyWrite)){
							PromptHolder.getInstance().showToast(AppContext.get(),copyWrite);
						}
					}
				}
			}
		}


		if(isAdMode){
			playStartTime = System.currentTimeMillis();
			accumulatedTime = 0;
		}
	}

	@Override
	public void setMiddleAdListener(MiddleAdListener listener) {
		this.middleAdListener = listener;
	}

	public void setPageDef(int pageDef){
		this.pageDef = pageDef;
	}

	/**
	 * Each style change also recomputes poster clickability.
	 */
	public void setPlayStyle(PlayStyle state) {
		this.playStyle = state;
		refreshPlayStyle();
	}

	/**
	 * ScreenLock and Square detach the poster listener when the config switch is on; every other
	 * style reattaches it.
	 */
	private void refreshPlayStyle(){
		if(playStyle == PlayStyle.ScreenLock
				|| PlayStyle.Square == playStyle){
			setAdClickable(true);
		}else{
			setAdClickable(false);
		}
	}

	/**
	 * Player view-status changes redo the lock state. On the general channel, what 1 with an
	 * ApkInstallEvent updates the action button's install state, and what 4 acts as a poster
	 * click.
	 */
	public void handlePlayerEvent(EventMessageType type, MediatorMessage msg) {
		if(type == EventMessageType.user_changePlayerViewStatus){
			refreshLockState();
		}else if(EventMessageType.outer_generalChannel == type){
			Message m = msg.getMessage();
			if(m != null){
				if(m.what == 1){//通知 apk 安装完毕
					if(actionButton != null){
						Object o = m.obj;
						if(o instanceof ApkInstallEvent){
							ApkInstallEvent e = (ApkInstallEvent) o;
							actionButton.onDownloadStatusChanged(e.packageName,e.isInstall ? DownloadStatus.INSTALL : DownloadStatus.UNINSTALL);
						}
					}
				}else if(m.what == 4){
					clickPoster();
				}
			}


		}
	}

	/**
	 * Mid-roll sources are 121 and 127; they route mute toggles to the listener and send the flag
	 * with command 29.
	 */
	private boolean isMidAdSource(){
		if(adData!= null &&
				(adData.getStatisticFromSource() == 121
						|| adData.getStatisticFromSource() == 127)){
			return true;
		}

		return false;
	}

	/**
	 * Source 106 only; it selects the 0.8 scale in square mode and the prefix watch record.
	 */
	private boolean isFeedAdSource(){
		if(adData!= null &&
				(adData.getStatisticFromSource() == 106)){
			return true;
		}

		return false;
	}

	private boolean isDownloadAdSource(){
		if(adData!= null &&
				(adData.getStatisticFromSource() == 107
						|| adData.getStatisticFromSource() == 116
						|| adData.getStatisticFromSource() == 118)){
			return true;
		}

		return false;
	}

	/**
	 * Needs a non-null SDK bean, which pause checks. Type 22 registers the poster and the action
	 * text as click views; type 41 makes the whole view clickable and passes the action text as a
	 * custom view. Media data plays inside playerContainer.
	 */
	public void bindSdkAd(AdBean adData) {
		if (adData.getThridSdkAdBean().getSdkAdType() == 22) {
			List<View> clickList = new ArrayList<>();
			clickList.add(posterImg);
			clickList.add(actionButton.getAdActionTx());
			adData.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), clickList, null, adEventListener);
		} else if (adData.getThridSdkAdBean().getSdkAdType() == 41) {
			List<View> clickList = new ArrayList<>();
			clickList.add(this);
			List<View> customList = new ArrayList<>();
			customList.add(actionButton.getAdActionTx());
			adData.getThridSdkAdBean().bindAdToView(getContext(), getSdkContainerView(), clickList, customList, adEventListener);
		}

		if (adData.getThridSdkAdBean().isMediaData()) {
			adData.getThridSdkAdBean().bindMediaView(getSdkMediaView(), mediaListener, false, FeedUiConfig.getGdtAutoPlayPolicy());
		}
	}

	/**
	 * Click callbacks read the current adData at call time, stamp the touch track with the poster
	 * size, and pass a null view to AdJumpHandler.
	 */
	public ThridSdkAdBean.ADEventListener adEventListener = new ThridSdkAdBean.ADEventListener() {
				@Override
				public void onADError(String msg) {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "onADError: " +  adData.getCreative_title() + " error : " +  msg);
					}
				}

				@Override
				public void onADClicked(View view) {

					AdBean adData = PasterAdView.this.adData;

					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "onADClicked: " + adData.getCreative_title());
					}
					if(adData!=null) {
						adData.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, posterImg == null ? 0 : posterImg.getWidth(), posterImg == null ? 0 : posterImg.getHeight());
						AdJumpHandler.handleClick2(null,getContext(),adData,
								101,adData.getStatisticFromSource());
					}
				}

				@Override
				public void onADStatusChanged() {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "onADStatusChanged: " + adData.getCreative_title());
					}
				}

				@Override
				public void onADExposed(View view) {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "onADExposed: " + adData.getCreative_title());
					}
				}

				@Override
				public void onAdCreativeClick(View view) {

					AdBean adData = PasterAdView.this.adData;

					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "onAdCreativeClick: " + adData.getCreative_title());
					}
					if(adData!=null) {
						adData.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, posterImg == null ? 0 : posterImg.getWidth(), posterImg == null ? 0 : posterImg.getHeight());
						AdJumpHandler.handleClick2(null,getContext(),adData,
								101,adData.getStatisticFromSource());

					}
				}
			};

	/**
	 * Only logs SDK video events; playback state stays with the SDK.
	 */
	public ThridSdkAdBean.ADMediaListener mediaListener = new ThridSdkAdBean.ADMediaListener() {
		@Override
		public void onVideoInit() {
			DebugLog.d(TAG, "onVideoInit: ");
		}

		@Override
		public void onVideoLoading() {
			DebugLog.d(TAG, "onVideoLoading: ");
		}

		@Override
		public void onVideoReady() {
			DebugLog.d(TAG, "onVideoReady: ");
		}

		@Override
		public void onVideoLoaded(int videoDuration) {
			DebugLog.d(TAG, "onVideoLoaded: ");
		}

		@Override
		public void onVideoError(String errorMsg) {
			DebugLog.d(TAG, "onVideoError: " + errorMsg);
		}

		@Override
		public void onVideoStart() {
			DebugLog.d(TAG, "onVideoStart: ");
		}

		@Override
		public void onVideoPause() {
			DebugLog.d(TAG, "onVideoPause: ");
		}

		@Override
		public void onVideoResume() {
			DebugLog.d(TAG, "onVideoResume: ");
		}

		@Override
		public void onVideoCompleted() {
			DebugLog.d(TAG, "onVideoCompleted: ");
		}

		@Override
		public void onVideoAdContinuePlay() {
			DebugLog.d(TAG, "onVideoAdContinuePlay: ");
		}
	};

}

/*
 * Runs one video playback surface for a host page. attachContainer must be called first: it
 * inflates the player layout, creates PlayerController (stream requests and playback),
 * PreCachePlayerController, PlayerUiLogicManager (held in playerCore) and a PlayerUiView chosen by
 * play style. executeStart is the main entry. It stops the current player, updates retry
 * bookkeeping, checks the network and resets state through onInitToPlay. It then reuses a player
 * handed off through the static remote fields, takes over a pre-cached player, or requests a fresh
 * stream. Results return through PlayerEventListener (stream or prefix-ad results, view ready) and
 * PlayerCallback (completion, errors, timeouts), which pass failures to retryWithOnlineCache and
 * retryLogic. retryCount is shared state across these paths, and onActivityDestroy nulls the
 * managers and the host.
 */
package app.player2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.lanveto.push.PushClient;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.facade.FriendsPlayerUiNativeImpl;
import com.daldevik.facade.FriendsPlayerUiNativeImplSimple;
import com.daldevik.facade.PlayerUiMiniImpl;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.daldevik.facade.PlayerUiNativeSimpleMoreImpl;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.DecodeType;
import com.daldevik.simpleplayer.UiPlayerTipLayerPretendCover;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;

import ad.paster.AdDataCallback;
import ad.model.AdBean;
import annotation.NonNull;
import annotation.Nullable;
import appcore.AppGlobals;
import app.PlaybackFlags;
import coinreward.CoinRewardManager;
import coinreward.CoinsConfig;
import service.ServiceLocator;
import app.download.component.DownloadTask;
import app.download.component.DownloadManager2;
import app.device.util.FeedUiConfig;
import app.layout.util.NewsUtils;
import mediator.MediatorMessage;
import player.AppEnvironment;
import app.playback.PlayResult;
import app.playback.PlayerController;
import app.playback.PreCachePlayerController;
import app.zalrezo.PlayDataCenter;
import app.player.PlayerBase;
import player2.BasePlayerModule;
import player2.PlayerHost2;
import player2.PlayerLogicCallback;
import app.account.PlayerState;
import app.precache3.PreCacheModel;
import app.precache4.PreCacheController;
import app.toast.PromptHolder;
import app.video.PlayerCallbackProxy;
import screen.ScreenSize;
import app.share2.ShareHelper;
import app.statistics.PlayStatistics;
import time.TimeUtils;


import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;

/**
 * 播放模块
 */
public class NativePlayerModule extends BasePlayerModule implements PlayerModule {
	public static final String TAG = "PlayerModuleNativeImpl";
	/**
	 * Resolves and plays streams. It is created in attachContainer, returned by getProvider for
	 * play_controller, and set to null in onActivityDestroy.
	 */
	public PlayerController playerManager;
	/**
	 * Holds a player prepared ahead of time. executeStart hands it to playerManager when
	 * isPreCacheValid accepts the current video id; otherwise it is stopped with true.
	 */
	public PreCachePlayerController cachePlayerManager;
	public PlayerEventListener playerEventListener;
	/**
	 * Inflated only in attachContainer, and only under the two FeedUiConfig checks for Default or
	 * Square style. Whether it exists decides if updatePlayerLayout, updateVideoSize and
	 * getVideoLayoutSize apply the two-thirds sizing to special content.
	 */
	@Nullable
	public UiPlayerTipLayerPretendCover pretendCover;
	/**
	 * Host-supplied root. videoContainer receives the player's video view, and controllerContainer
	 * receives the UI view. Both are looked up again inside the root whenever the root is replaced
	 * or a UI is attached.
	 */
	public ViewGroup rootContainer;
	public ViewGroup videoContainer;
	public ViewGroup controllerContainer;
	/**
	 * Null before attachContainer and after onActivityDestroy, so most entry points check it
	 * before use.
	 */
	public PlayerUiLogicManager playerCore;
	public PlayerUiView playerUi;
	/**
	 * Weak references keyed by play style, so switchPlayStyle can reuse a UI that is still
	 * reachable. For styles that get no UI, the entry holds a null referent.
	 */
	public Map<PlayStyle, WeakReference<PlayerUiView>> playerUiCache = new HashMap<>();
	/**
	 * Scale applied to special content. For example, a portrait screen 1080 wide with raw height
	 * 2340 gives containers 720 by 1560.
	 */
	public final float landscapeRatio = 2F / 3F;
	/**
	 * Is 0 on a fresh start, 1 once a retry or backup URI has been used, and 2 after a second
	 * from-2 retry in executeStart, which also drops the player info. retryLogic retries only at
	 * 0, and hasRetried reports true only at 1.
	 */
	public int retryCount = 0;
	/**
	 * This and the two static fields below carry a playing player between module instances.
	 * remoteTransferVideoView fills them, and executeStart consumes and clears them or releases
	 * them when the video differs.
	 */
	public static PlayResult remoteMediaInfo;

	public static DecodeType remoteDecodeType;

	public NativePlayerModule(Context ctx, PlayStyle playStyle, int pageDef, PlayerHost2 host) {
		super(ctx, playStyle, pageDef, host);
	}

	@Override
	public int getPlayDuration() {
		// Returns 0 when there is no core or no player yet.
		if (playerCore != null && playerCore.getVideoPlayer() != null) {
			return playerCore.getVideoPlayer().getDuration();
		}
		return 0;
	}

	public static app.player3.PlayerController remoteVideoView;

	/**
	 * True from a successful hand-off until executeStart reuses or releases the player.
	 */
	public static boolean isRemotePlaying() {
		return null != remoteVideoView;
	}

	@Override
	public void onConfigurationChanged() {
		if (null != playerUi) {
			playerUi.onConfigChanged();
		}
		// For BbFriends, the container is resized to the active item's scaled cover and the player
		// gets command 261 with 0 in landscape and 2 in portrait. This branch requires playerCore,
		// which attachContainer creates.
		if (playStyle == PlayStyle.BbFriends) {
			VideoModel active = host.getDataCenter().getActiveVideo();
			BbMediaItem bbMediaItem = null != active ? active.getBbMediaItem() : null;
			updateFriendsLayout(bbMediaItem);
			PlayerBase player = playerCore.getVideoPlayer();
			if (null != player) {
				if (CommonTools.isLandscape(context)) {
					player.sendCommand(261, 0);
				} else {
					player.sendCommand(261, 2);
				}
			}
		}
		// With from 1, only special content is resized; other content keeps its current size.
		updatePlayerLayout(1);
	}

	@Override
	public void onActivityResume() {
		if (null != playerCore) {
			playerCore.onActivityResume();
		}
		if (null != playerUi) {
			playerUi.onFocus();
		}
	}

	@Override
	public void getPlayStatus() {
		if (null != playerUi) {
			playerUi.refresh();
		}
	}

	@Override
	public void onActivityPause() {
		if (playerCore != null) {
			playerCore.onActivityPause();
		}
		if (null != playerUi) {
			playerUi.onPause();
		}
	}

	@Override
	public void onActivityDestroy() {
		// Stops and cancels playback before core and UI teardown. The references are then dropped,
		// and host is nulled, so the PlayerCallback methods that check host become no-ops.
		stopPlayer(2);
		if (null != playerManager) {
			playerManager.reset();
		}
		if (null != cachePlayerManager) {
			cachePlayerManager.stop(true);
		}
		if (playerCore != null) {
			playerCore.onActivityDestroy();
		}
		if (null != playerUi) {
			playerUi.onDestroy();
		}
		playerCore = null;
		host = null;
		playerManager = null;
		cachePlayerManager = null;
		// Every cached UI that is still reachable is destroyed, not only the current one, before
		// the cache is emptied.
		for (Map.Entry<PlayStyle, WeakReference<PlayerUiView>> e : playerUiCache.entrySet()) {
			PlayerUiView playerUi = e.getValue().get();
			if (null != playerUi) {
				playerUi.onDestroy();
			}
		}
		playerUiCache.clear();
	}

	@Override
	public void onActivityStart() {
		// When there is no active video, the ErrorRetry tip is shown with ":(" as its text.
		if (host.getDataCenter().getActiveVideo() == null) {
			showErrorTip(":(");
		}
		if (null != playerUi) {
			playerUi.onStart();
		}
	}

	@Override
	public boolean remoteTransferVideoView() {
		// Remote style never hands its player on. Otherwise the hand-off happens only while the
		// player is playing: the position is saved as the history time, playback pauses with
		// reason 3, and decode type and player info are copied into the statics. The player then
		// gets command 256, and its video view is unparented so onViewReady can re-add it
		// elsewhere. In every other case the static player is cleared and false is returned.
		if (playStyle == PlayStyle.Remote) {
			return false;
		}
		app.player3.PlayerController videoPlayer = playerCore.getVideoPlayer();
		remoteVideoView = videoPlayer;
		if (null != remoteVideoView && remoteVideoView.isPlaying()) {
			if (DebugLog.isDebug()) {
				Log.w("remotePlay", "remoteTransferVideoView ok");
			}
			PlayDataCenter playDataCenter = host.getDataCenter();
			VideoModel activeVideo = playDataCenter.getActiveVideo();
			activeVideo.setHistoryPlayTime(remoteVideoView.getCurrentPosition());
			playerCore.pausePlayback(3);
			remoteDecodeType = this.playerManager.getDecodeType();
			remoteMediaInfo = playDataCenter.getPlayerInfo();

			// Set to true here and set back to false when executeStart resumes playback.
			playerCore.setIgnoreRemoteOperation(true);

			remoteVideoView.sendCommand(256, null);
			((ViewGroup) remoteVideoView.getVideoView().getParent()).removeAllViews();
			playerCore.detachPlayer();
			return true;
		} else {
			if (DebugLog.isDebug()) {
				Log.w("remotePlay", "remoteTransferVideoView ignore");
			}
			remoteVideoView = null;
			return false;
		}
	}

	@Override
	public boolean isPlayerActive() {
		return playerCore != null && playerCore.isActive();
	}

	@Override
	public void sendDetachCommand() {
		// Sends the same command 256 used during hand-off, only when a player exists.
		if (playerCore != null && playerCore.getVideoPlayer() != null)
			playerCore.getVideoPlayer().sendCommand(256, null);
	}

	@Override
	public int getCurrentPosition() {
		if (playerCore != null && playerCore.getVideoPlayer() != null) {
			return playerCore.getVideoPlayer().getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void onActivityStop() {
		if (playerCore != null) {
			playerCore.onActivityStop();
		}
		if (null != playerUi) {
			playerUi.onStop();
		}
	}

	/**
	 * BbFriends only. When the operation area is shown, its dimension is taken from the available
	 * height, and the video container gets half of it as bottom margin. For example, a 200px area
	 * on a 2340px screen leaves 2140 of height and a 100px margin. The video is scaled into the
	 * remaining space, the player gets 261 with 0 (shown) or 2 (hidden), and the core is resized
	 * with force.
	 */
	private void updateOperationAreaLayout(boolean showOperationArea) {
		if (playStyle != PlayStyle.BbFriends) {
			return;
		}
		VideoModel active = host.getDataCenter().getActiveVideo();
		BbMediaItem bbMediaItem = null != active ? active.getBbMediaItem() : null;
		int width = ScreenSize.getWidth();
		int height = ScreenSize.getHeight();
		if (showOperationArea) {
			int operationAreaHeight = (int) context.getResources().getDimension(R.dimen.dot_video_operation_area_height);
			height -= operationAreaHeight;
			ViewGroup.MarginLayoutParams containerMp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
			containerMp.bottomMargin = operationAreaHeight / 2;
		} else {
			ViewGroup.MarginLayoutParams containerMp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
			containerMp.bottomMargin = 0;
		}
		int[] playerSize = NewsUtils.getScaledVideoSize(bbMediaItem, width, height);
		updateLayoutParams(false, playerSize[0], playerSize[1], showOperationArea);

		// The layout params were changed in place, so they are set again to make the change take
		// effect.
		videoContainer.setLayoutParams(videoContainer.getLayoutParams());
		PlayerBase player = playerCore.getVideoPlayer();
		if (null != player) {
			player.sendCommand(261, showOperationArea ? 0 : 2);
		}
		updateVideoSize(width, height, false, true);
	}

	/**
	 * No-op without the cover. Special content sizes both containers to two thirds of the screen,
	 * with the screen dimensions swapped in landscape. Other content is reset to MATCH_PARENT only
	 * when from is 0, as onInitToPlay passes; calls with 1, 2 or 3 leave it unchanged.
	 */
	private void updatePlayerLayout(int from) {
		if (null == pretendCover) {
			return;
		}
		PlayerHost2 playerUpdateHost = this.host;
		final boolean friendInLandscape = PlayerUiLogicManager.isSpecialContent(null == playerUpdateHost ? null : playerUpdateHost.getDataCenter());
		if (friendInLandscape) {// scale both containers to two thirds of the screen
			final boolean landscape = CommonTools.isLandscape(context);
			int screenHeight = landscape ? ScreenSize.getWidth() : ScreenSize.getRawHeight();
			int screenWidth = landscape ? ScreenSize.getHeight() : ScreenSize.getWidth();
			ViewGroup.LayoutParams containerLp = videoContainer.getLayoutParams();
			containerLp.height = (int) (screenHeight * landscapeRatio);
			containerLp.width = (int) (screenWidth * landscapeRatio);
			videoContainer.setLayoutParams(containerLp);
			ViewGroup.LayoutParams controllerLp = controllerContainer.getLayoutParams();
			controllerLp.height = containerLp.height;
			controllerLp.width = containerLp.width;
			controllerContainer.setLayoutParams(controllerLp);
		} else {
			if (from == 0) {
				ViewGroup.LayoutParams containerLp = videoContainer.getLayoutParams();
				containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoContainer.setLayoutParams(containerLp);
				ViewGroup.LayoutParams controllerLp = controllerContainer.getLayoutParams();
				controllerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				controllerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				controllerContainer.setLayoutParams(controllerLp);
			}
		}
	}

	@Override
	public void attachContainer(FrameLayout container) {
		rootContainer = container;
		// With a null container, no views are inflated, but the managers below are still created,
		// and attachPlayerUi then skips the view work.
		if (null != rootContainer) {
			rootContainer.removeAllViews();
			LayoutInflater.from(context).inflate(R.layout.acos_player_native_view, rootContainer);
			videoContainer = (ViewGroup) rootContainer.findViewById(R.id.player_fragment_container);
			if (FeedUiConfig.isUnusedFeature() && !FeedUiConfig.isFeatureDisabled()) {
				if (playStyle == PlayStyle.Default || playStyle == PlayStyle.Square) {
					ViewStub viewStub = (ViewStub) rootContainer.findViewById(R.id.player_fragment_container_ui_bg_stub);
					pretendCover = (UiPlayerTipLayerPretendCover) viewStub.inflate();
					if (null != pretendCover) {
						pretendCover.setPlayerInfoProvider(new CoverCallback());
						videoContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
					}
				}
			}
		}
		// The listener must exist before PlayerController, because it is passed to the
		// constructor.
		playerEventListener = new PlayerEventListener();
		playerManager = new PlayerController(context, playStyle, playerEventListener);
		cachePlayerManager = new PreCachePlayerController(context, playStyle);
		playerCore = new PlayerUiLogicManager(context, playStyle, pageDef);

		// The core gets its mediator and UI callback before the UI is created and attached.
		playerCore.setMediator(mediatorHolder.get());
		playerCore.setUiCallback(new PlayerCallback());
		playerUi = createPlayerUi(playStyle);
		attachPlayerUi(playerUi, false);
	}

	@Override
	public void stop(boolean isFromActivityFinishing) {
		// The flag is ignored; this always stops with reason 0.
		stopPlayer(0);
	}

	private void showErrorTip(String error) {
		showTipLayer(AbsUiPlayerTipLayer.TipLayerType.ErrorRetry, error, false);
	}

	/**
	 * Sets the play content from the caller. 4 (after a prefix ad is stored) gives 3, 3 (before a
	 * suffix ad) gives 2, and 5 gives 1 with the ads kept. Any other value gives 1 and clears all
	 * three ads. An active video is required. The layout is reset for every value except 4.
	 */
	public void onInitToPlay(int from) {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "onInitToPlay from = " + from);
		}
		PlayDataCenter dataCenter = host.getDataCenter();
		VideoModel model = dataCenter.getActiveVideo();
		if (from == 4) {
			model.setPlayContent(3);
		} else if (from == 3) {
			model.setPlayContent(2);
		} else if (from == 5) {
			model.setPlayContent(1);
		} else {
			model.setPlayContent(1);
			model.setPrefixAd(null);
			model.setMiddleAd(null);
			model.setSuffixAd(null);
		}
		if (from != 4) {
			updatePlayerLayout(0);
		}
		if (playerCore != null) {
			playerCore.onInitToPlay(from);
		}
		if (null != playerUi) {
			playerUi.onReset();
		}
	}

	/**
	 * The pending request is cancelled before the core stops. The reason passed on is 0 for normal
	 * stops, 1 before a retry or URI change, and 2 on destroy.
	 */
	private void stopPlayer(int from) {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "playerControlLogic", "stop start");
		}
		if (null != playerManager) {
			playerManager.cancel();
		}

		if (playerCore != null) {
			playerCore.stop(from);
		}
	}

	/**
	 * A null or unchanged container keeps the current one. Otherwise the old root is cleared and
	 * the layout is inflated into the new root. pretendCover is not inflated again.
	 */
	private void replaceRootContainer(ViewGroup container) {
		if (container == rootContainer || container == null) {
			// same container just return.
			return;
		}
		// destroy view in origin container.
		rootContainer.removeAllViews();
		// find new container.
		rootContainer = container;
		LayoutInflater.from(context).inflate(R.layout.acos_player_native_view, rootContainer);
		videoContainer = (ViewGroup) rootContainer.findViewById(R.id.player_fragment_container);
	}

	/**
	 * The controller container is found and cleared inside the current root, the UI is bound to
	 * the core and its state holder, and the UI view is added full size. Only a newly created UI
	 * gets its mediator and inflateViews; a cached UI already has its views.
	 */
	private void attachPlayerUi(PlayerUiView playerUi, boolean alreadyCreate) {
		// attach controller ui.
		if (rootContainer != null) {
			controllerContainer = (ViewGroup) rootContainer.findViewById(R.id.player_fragment_controller_ui_container);
			controllerContainer.removeAllViews();
		}
		if (null != playerUi && null != rootContainer) {
			playerCore.setUiLayer(playerUi);
			playerUi.setPlayLogicStatus(playerCore.getPlayStateHolder());
			playerUi.attachView(videoContainer);
			ViewGroup.LayoutParams controllerViewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			controllerContainer.addView(playerUi.getView(), controllerViewLp);
			if (!alreadyCreate) {
				playerUi.setMediator(mediatorHolder.get());
				playerUi.inflateViews();
			}
		}
		// Runs even when nothing was attached, so orientation-specific layout is reapplied after
		// every attach.
		onConfigurationChanged();
	}

	private PlayerUiView createPlayerUi(PlayStyle playStyle) {
		PlayerUiView playerUi = null;
		// These styles get no UI, so for them the tip and UI calls in this module do nothing.
		if (playStyle == PlayStyle.Remote//外设播放
				|| playStyle == PlayStyle.WelcomeAd//启动广告
				|| playStyle == PlayStyle.InBanner//app内banner广告
				|| playStyle == PlayStyle.RewardAd) {//激励广告
			playerUi = null;
		} else if (playStyle == PlayStyle.Float) {
			playerUi = new PlayerUiMiniImpl(context);
		} else if (playStyle == PlayStyle.InWebView) {
			playerUi = new PlayerUiNativeSimpleMoreImpl(context);
		} else if (playStyle == PlayStyle.BbFriends) {
			playerUi = new FriendsPlayerUiNativeImpl(context);
		} else if (playStyle == PlayStyle.BbFriendsFeed) {
			playerUi = new FriendsPlayerUiNativeImplSimple(context);
		} else if (playStyle == PlayStyle.InCategory) {
			playerUi = new FriendsPlayerUiNativeImplSimple(context);
		} else {
			playerUi = new PlayerUiNativeImpl(context);
		}
		// Cached even when null, so a later switch to the same style finds no referent and creates
		// a new UI.
		playerUiCache.put(playStyle, new WeakReference<>(playerUi));
		return playerUi;
	}

	@Override
	public void switchPlayStyle(@NonNull PlayStyle playStyle, @Nullable ViewGroup rootContainer) {
		// The UI is chosen by the passed style. A cached live UI is reused and refocused, a
		// different previous UI is hidden, and a missing UI is created and fully inflated.
		replaceRootContainer(rootContainer);
		// detach old play ui, reuse cached ui if any.
		WeakReference<PlayerUiView> cacheUi = playerUiCache.get(playStyle);
		PlayerUiView newPlayerUi = null;
		if (null != cacheUi) {
			newPlayerUi = cacheUi.get();
		}
		if (newPlayerUi != this.playerUi && null != this.playerUi) {
			this.playerUi.onHide();
		}
		if (null != newPlayerUi) {
			newPlayerUi.onFocus();
		}
		boolean alreadyCreate = null != newPlayerUi;
		if (null == newPlayerUi) {
			newPlayerUi = createPlayerUi(playStyle);
		}
		this.playerUi = newPlayerUi;
		attachPlayerUi(playerUi, alreadyCreate);
	}

	@Override
	public boolean onNetworkChanged(NetWorkTypeUtils.NetworkStatus newStatus) {
		// The new status is ignored; the core decides.
		return null != playerCore && playerCore.onNetworkChanged();
	}

	@Override
	public int handleCommand(int cmd, Object... params) {
		switch (cmd) {
		case -1000:
			updateOperationAreaLayout(false);
			return 0;
		case -1001:
			updateOperationAreaLayout(true);
			return 0;
		case 259:
			// Returns 1 only if the player answers command 258 with 1.
			if (null == playerCore || null == playerCore.getVideoPlayer() || !(playerCore.getVideoPlayer().sendCommand(
					258, null) == 1)) {
				return 0;
			}
			break;
		case 260:
			if (null == playerUi || !playerUi.shouldIgnoreBack()) {
				return 0;
			}
			break;
		case 261:
			if (null != playerCore) {
				playerCore.onFocusChange(true);
			}
			return 0;
		case 262:
			if (null != playerCore) {
				playerCore.onFocusChange(false);
			}
			return 0;
		case 263:
			if (null == playerCore || null == playerCore.getVideoPlayer()) {
				return 0;
			}
			break;
		case 264:
			if (null == playerCore || null == playerCore.getVideoPlayer() || !playerCore.getVideoPlayer().isPlaying()) {
				return 0;
			}
			break;
		case 265:
			if (null == playerCore || !playerCore.isPrepared()) {
				return 0;
			}
			break;
		case 266:
			// A showing tip layer takes the retry click itself; otherwise the core handles the
			// retry.
			if (null != playerUi && playerUi.isTipLayerShown()) {
				playerUi.handleMessage2("what_pretendTipRetryClick", 0, null);
			} else if (null != playerCore) {
				playerCore.onRetryClick();
			}
			return 0;

		case 267:
			if (null == playerCore || null == playerCore.getPlayStateHolder() || !playerCore.getPlayStateHolder().isSoftDecode()) {
				return 0;
			}
			break;
		case 268:
			// Forces the WaitingPlay tip, then pauses with reason 3.
			showTipLayer(AbsUiPlayerTipLayer.TipLayerType.WaitingPlay, null, true);
			if (null != playerCore) {
				playerCore.pausePlayback(3);
			}
			return 0;
		case 269://开始播放
			// A start request is refused while any tip layer is shown.
			if (null != playerUi && playerUi.isTipLayerShown()) {
				if (DebugLog.isDebug()) {
					DebugLog.w(TAG, "ignore start play command because tip layer showing");
				}
				return 0;
			}
			if (null != playerCore) {
				playerCore.startPlay();
			}
			return 0;

		case 270:
			if (null != playerCore) {
				playerCore.pausePlayback(5);
			}
			return 0;

		case 271:
			if (null != playerCore) {
				playerCore.stopLocalPlay();
			}
			return 0;

		case 272:
			if (null != playerUi) {
				playerUi.bindPlayData(host.getDataCenter());
			}
			if (null != pretendCover) {
				pretendCover.bindData(host.getDataCenter());
			}
			return 0;

		case 273:
			// Seeks only when the first parameter is an Integer; any other input is ignored.
			if (null != playerCore && null != params && params.length > 0 && params[0] instanceof Integer) {
				playerCore.seekTo((Integer) params[0]);
			}
			return 0;
		case 274:
			if (null != playerCore) {
				playerCore.onAlignLandscape();
			}
			return 0;

		case 275:
			if (null != params && params.length > 0 && params[0] instanceof Float) {
				if (null != playerCore) {
					playerCore.updateAlignProgress((Float) params[0]);
				}
			}
			return 0;

		case 276:
			if (null != playerCore && null != params && params.length > 0 && params[0] instanceof Float) {
				float value = (Float) params[0];
				playerCore.updateAnimProgress(value);
			}
			return 0;

		case 277:
			// Volume times 100, truncated, so 0.456 gives 45. Returns 100 when there is no player.
			return null == playerCore || null == playerCore.getVideoPlayer() ? 100 : (int) (playerCore
					.getVideoPlayer().getVolume() * 100);

		case 278:
			// Returns 0 when there is no player or no state holder.
			return null == playerCore || null == playerCore.getVideoPlayer() ? 0 : playerCore.getVideoPlayer()
					.getDecodeType();

		case 279:
			return null == playerCore || null == playerCore.getPlayStateHolder() ? 0 : playerCore
					.getPlayStateHolder().getStatus();

		default:
			return 0;
		}
		return 1;
	}

	@Override
	public void updateVideoSize(int w, int h, boolean isAnimating, boolean isForce) {
		if (playerCore != null) {
			final boolean friendInLandscape = null != pretendCover && PlayerUiLogicManager.isSpecialContent(null != host ? host.getDataCenter() : null);
			if (!friendInLandscape) {
				playerCore.setSize(w, h, isForce);
			} else if (isAnimating) {
				return;
			} else {
				int width = (int) (w * landscapeRatio);
				int height = (int) (h * landscapeRatio);
				playerCore.setSize(width, height, isForce);
			}
		}
	}

	@Override
	public void preCache(@NonNull VideoModel videoModel, Bundle playbackBundle) {
		if (null != cachePlayerManager) {
			cachePlayerManager.play(videoModel, playbackBundle);
		}
	}

	@Override
	public void executeStart(final VideoModel videoModel, final int from, final boolean forceRefresh,
						 final Bundle playbackBundle) {
		// A null core means attachContainer has not run or onActivityDestroy has; the start is
		// dropped.
		if (playerCore == null) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "playerControlLogic",
						"activity not init ok or activity has destroy, so we should ignore execute start command");
			}
			return;
		}
		boolean byUser;
		// Only from 4 counts as not started by the user. This affects the network check and
		// whether the loading tip is forced.
		if (4 != from) {
			byUser = true;
		} else {
			byUser = false;
		}
		if (DebugLog.isDebug()){
			DebugLog.w("playerControlLogic","watchPreCache", "Player NativeImpl execute start, byUser = " + byUser);
		}
		// The flag is read before stopPlayer. For from -1 it is set back to true afterwards if it
		// was set on entry.
		boolean startFlg = PlaybackFlags.startFlag;
		PlayDataCenter dataCenter = host.getDataCenter();
		stopPlayer(0);//调用stop方法，停止播放器
		if (DebugLog.isDebug()){
			DebugLog.w("playerControlLogic","watchPreCache", "Player NativeImpl execute start stop finish");
		}
		if (-1 == from && startFlg) {
			PlaybackFlags.startFlag = true;
		}
		String playerUri = null;
		// Retry bookkeeping. With from 2, no player info gives 0, the first retry with info gives
		// 1 (the backup URI is tried below), and a further one gives 2 and drops the info so a new
		// stream is requested. From 3 gives 1; any other value gives 0 and clears the info.
		if (2 == from) {
			if (dataCenter.getPlayerInfo() == null) {
				retryCount = 0;
			} else {
				if (retryCount == 0) {
					retryCount = 1;
				} else {
					retryCount = 2;
					dataCenter.setPlayerInfo(null);
				}
			}
		} else if (3 == from) {
			retryCount = 1;//重试次数设为1次
		} else {
			retryCount = 0;//重试次数设为0
			dataCenter.setPlayerInfo(null);//playerInfo对象设为null
		}

		if (videoModel != null) {
			dataCenter.setCurrentVideo(videoModel);//设置当前播放的视频
		}

		// Without an active video, Default style inside an Activity finishes that Activity, a
		// toast is shown, and nothing plays.
		if (dataCenter.getActiveVideo() == null) {
			if (playStyle == PlayStyle.Default && context instanceof Activity) {
				PlayerCallbackProxy.getInstance().attachContext(context);
				((Activity) context).finish();
			}
			retryCount = 0;
			PromptHolder.getInstance().showToast(context, "播放数据异常");
			return;
		}
		VideoModel currentVideo = dataCenter.getActiveVideo();
		PlayStatistics.getInstance().setPlayUrl(currentVideo.getVideoId());
		// Retries with a local path drop that path and set the history time to -100 before playing
		// again.
		if ((2 == from || 3 == from)
				&& !TextUtils.isEmpty(currentVideo.getLocalVideoPath())) {
			currentVideo.setLocalVideoPath(null);
			currentVideo.setHistoryPlayTime(-100);
		}else {
			handleVideoModel(currentVideo);
		}
		if (null != playerUi) {
			playerUi.bindPlayData(host.getDataCenter());
		}
		if (null != pretendCover) {
			pretendCover.bindData(host.getDataCenter());
		}
		// Forbid-auto-play is honoured only for from 0 or 4: the WaitingPlay tip is shown and
		// nothing is started. Every other start clears the flag.
		if ((from == 0 || from == 4) && currentVideo.isForbidAutoPlay()) {
			showTipLayer(AbsUiPlayerTipLayer.TipLayerType.WaitingPlay, null, false);
		} else {
			currentVideo.setForbidAutoPlay(false);
			if (4 != from) {
				currentVideo.setIsAutoPlayAd(false);
				currentVideo.setIsConsumeAutoPlayAd();
			}
			// A handed-off player is kept only if its "_mediaId" matches the current video id.
			// Otherwise it is released, all three statics are cleared, and the remote data source
			// is reset.
			if (null != remoteVideoView) {
				if (TextUtils.equals(remoteVideoView.getBurden().getString("_mediaId"),
						currentVideo.getVideoId())) {//判断远端播放视频与当前视频是否对应

					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "the same video need play，can share");
					}
				} else {
					if (DebugLog.isDebug()) {
						DebugLog.w(TAG, "not the same video need play,so stop it !!!");
					}
					remoteVideoView.release(true);
					remoteDecodeType = null;
					remoteVideoView = null;
					remoteMediaInfo = null;
					com.daldevik.audio.RemoteDataSource.Companion.getInstance().reset();
				}

			}
			// The toast is suppressed for from -1 and when a handed-off player is reused. A
			// handed-off player also overrides a refused network check.
			boolean netFlag = null != playbackBundle && playbackBundle.getBoolean("executePlay_net", false);
			boolean showToast = from != -1
					&& null == remoteVideoView;
			boolean allowPlay = playerCore.checkNetworkBeforePlay(1, byUser,
					showToast, netFlag);
			if (!allowPlay && null != remoteVideoView) {
				allowPlay = true;
			}
			if (allowPlay) {
				showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, byUser);
				if (playStyle == PlayStyle.BbFriends) {
					updateFriendsLayout(currentVideo.getBbMediaItem());
				}
				// Both 0 and 2 reset content to main video, clear ads and reset the layout; only
				// the core sees which one was passed.
				onInitToPlay(null == remoteVideoView ? 0 : 2);

				if (CoinsConfig.getInstance().isPlayerSettingOn()
						&& CoinRewardManager.getInstance().isFriendsStyle(playStyle)) {
					String videoId = currentVideo.getVideoId();
					// Ad videos report their creative id to the coin reward instead of the video
					// id.
					if (currentVideo.getVideoType() == VideoType.ADVideo) {
						videoId = currentVideo.getKgFeedAd().getCreative_id();
					}
					CoinRewardManager.getInstance().startMediaReward(videoId, 1);
				}

				// Reuse path: the saved decode type and player info are restored, and the listener
				// callbacks are replayed. onViewReady re-parents the view, and onPlayReady with 2
				// skips onPlayResultReady. The statics are cleared so the hand-off is used once.
				if (null != remoteVideoView) {
					if (DebugLog.isDebug()) {
						DebugLog.w("remotePlay", "playerControlLogic", "execute start for remote");
					}

					playerManager.setDecodeType(remoteDecodeType);

					host.getDataCenter().setPlayerInfo(remoteMediaInfo);
					playerEventListener.onViewReady(remoteVideoView);
					playerEventListener.onPlayReady(remoteVideoView, 2);
					playerCore.setIgnoreRemoteOperation(false);
					playerCore.postResumeTask();

					remoteDecodeType = null;
					remoteVideoView = null;
					remoteMediaInfo = null;
				} else {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "playerControlLogic", "execute start for normal from = " + from
								+ "; haveRetryPlay = " + retryCount);
					}
					boolean wheelCardBannerAd = null != playbackBundle
							&& playbackBundle.getBoolean("executePlay_wheelCardBannerAd", false);
					boolean cardBannerAd = null != playbackBundle
							&& playbackBundle.getBoolean("executePlay_cardBannerAd", false);
					boolean setPasterShowed = null != playbackBundle
							&& playbackBundle.getBoolean("executePlay_pasterAd", false);
					// With the paster-ad bundle flag, the state holder is marked confirmed.
					if (setPasterShowed && null != playerCore.getPlayStateHolder()) {
						playerCore.getPlayStateHolder().setConfirmed(true);
					}
					playerCore.setIgnoreRemoteOperation(false);
					// The backup URI is tried only at retryCount 1 with player info present.
					if (retryCount == 1 && null != dataCenter.getPlayerInfo()) {
						playerUri = dataCenter.getPlayerInfo().getBackupUri();
					}
					if (TextUtils.isEmpty(playerUri)) {
						// Going back to 0 before a fresh request lets retryLogic, which needs 0,
						// retry once more after this attempt.
						if (retryCount == 2) {
							// when excute start, reset retry flg
							retryCount = 0;
						}
						if (DebugLog.isDebug()) {
							DebugLog.d(TAG, "playerControlLogic", "normal start road； haveRetryPlay = " + retryCount
									+ "; allowRequestPrefixAd = false");
						}
						Bundle bundle = new Bundle();
						bundle.putBoolean("retry", forceRefresh);
						bundle.putBoolean("needRequestAd", false);
						bundle.putInt("pageDef", this.pageDef);
						// A valid pre-cache for this video id is taken over, and the cache is
						// stopped with false. Otherwise the cache is stopped with true and a fresh
						// request is made with the retry flag set from forceRefresh.
						boolean useCache = cachePlayerManager.isPreCacheValid(currentVideo.getVideoId());
						if (useCache) {
							if (DebugLog.isDebug()) {
								DebugLog.w(TAG, "use cache mediaPlayer");
							}
							playerManager.takeOverPreCache(cachePlayerManager);
							cachePlayerManager.stop(false);
						} else {
							if (DebugLog.isDebug()) {
								DebugLog.w(TAG, "not use cache mediaPlayer");
							}
							cachePlayerManager.stop(true);
							playerManager.play(dataCenter.getActiveVideo(), bundle);
						}
					} else {
						// 1280, unlike 1281, skips the stop and reset inside changeUri, because
						// both were already done above.
						changeUri(playerUri, 1280);
					}
				}
				// Runs after either start path; the same state value is stored globally and
				// reported.
				AppGlobals.V_PLAYINFO = 0x03;
				PushClient.shared().reportState(0x03);
			} else {
				if (DebugLog.isDebug()) {
					DebugLog.w(TAG, "current network status not allow to start");
				}
				// When the network check fails, the core handles the network prompt and the start
				// flag is cleared.
				playerCore.checkNetworkForPlay(byUser);
				PlaybackFlags.startFlag = false;
			}
		}
	}

	private boolean handleVideoModel(VideoModel pVideoModel) {
		return false;
	}

	/**
	 * The cover size depends on orientation; evenHide is false, so the bounded rules in
	 * updateLayoutParams apply.
	 */
	private void updateFriendsLayout(BbMediaItem bbMediaItem) {
		boolean isLandscape = CommonTools.isLandscape(context);
		int[] playerSize = NewsUtils.getScaledCoverSize(isLandscape, bbMediaItem);
		updateLayoutParams(isLandscape, playerSize[0], playerSize[1], false);
	}

	/**
	 * With evenHide, width and height are used directly, and non-positive values become
	 * MATCH_PARENT. Otherwise portrait with h in (10, screen height) gives full width and fixed
	 * height; for example, h 608 on a 2340 screen gives MATCH_PARENT by 608. Landscape with w in
	 * that range gives fixed width and full height, and anything else fills both. The params are
	 * changed in place.
	 */
	private void updateLayoutParams(boolean isLandscape, int w, int h, boolean evenHide) {
		ViewGroup.LayoutParams videoLp = videoContainer.getLayoutParams();
		if (evenHide) {
			videoLp.width = w <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w;
			videoLp.height = h <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h;
		} else {
			if (!isLandscape && h > 10 && h < ScreenSize.getHeight()) {//高有尺寸值，高改变，基准值是宽
				videoLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoLp.height = h;
			} else if (isLandscape && w > 10 && w < ScreenSize.getHeight()) {//宽有尺寸值，宽改变，基准值是高
				videoLp.width = w;
				videoLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else { // 没有尺寸
				videoLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
	}

	@Override
	public Object getProvider(ProviderType type) {
		if (ProviderType.play_controller == type) {
			return playerManager;
		} else if (ProviderType.play_style == type) {
			return playStyle;
		}
		return null;
	}

	@Override
	public void onPlayerEvent(EventMessageType type, MediatorMessage msg) {

		switch (type) {
		case user_playNext:
			playNextVideo();
			break;
		case user_playPrevious:
			playPreviousVideo();
			break;

		default:
			break;
		}
		if (null != pretendCover) {
			pretendCover.onPlayerEvent(type, msg);
		}
	}

	@Override
	public boolean keyBack() {
		return false;
	}

	/**
	 * Stops, then asks the host (command 134) to play the next video. A reply of 1 means the host
	 * took over; otherwise the completion tip is shown.
	 */
	private boolean playNextVideo() {
		stopPlayer(0);
		if (1 == host.simpleCommand(134)) {
			return true;
		}
		showTipLayer(AbsUiPlayerTipLayer.TipLayerType.PlayCompletion, context.getString(R.string.play_tip_completion), false);
		return false;
	}

	/**
	 * Like playNextVideo with command 135, but failure shows a SimpleText tip.
	 */
	private void playPreviousVideo() {
		stopPlayer(0);
		if (1 != host.simpleCommand(135)) {
			showTipLayer(AbsUiPlayerTipLayer.TipLayerType.SimpleText, context.getString(R.string.play_tip_completion), false);
		}
	}

	/**
	 * 1281 (the error-retry path) shows loading, stops with reason 1 and resets through
	 * onInitToPlay(1). 1280 only clears the rotated flag. Without a stored decode type, Soft is
	 * used when either native library is loaded, and System otherwise.
	 */
	private void changeUri(String uri, int from) {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "playerControlLogic", "change uri start " + uri);
		}
		if (from == 1281) {
			showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, false);
		}
		DecodeType decodeType = playerManager.getDecodeType();
		if (null == decodeType) {
			decodeType = AppEnvironment.isLibraryLoaded("ffmpeg") ||
					AppEnvironment.isLibraryLoaded("ijk") ? DecodeType.Soft : DecodeType.System;
		}
		if (from == 1281) {
			stopPlayer(1);
			onInitToPlay(1); // on init to play and reset flag
		} else {
			if (null != playerCore && null != playerCore.getPlayStateHolder()) {
                playerCore.getPlayStateHolder().setRotated(false);
            }
		}
		playerManager.playUrl(uri, decodeType);
	}

	/**
	 * Without a UI, as in Remote and the ad styles, no tip is shown.
	 */
	private void showTipLayer(AbsUiPlayerTipLayer.TipLayerType layerType, String msg, boolean forceShow) {
		showTipLayerWithBundle(layerType, msg, forceShow, null);
	}

	private void showTipLayerWithBundle(AbsUiPlayerTipLayer.TipLayerType layerType, String msg, boolean forceShow, Bundle bundle) {
		if (null != playerUi) {
			playerUi.showTip(layerType, msg, forceShow, bundle);
		}
	}

	/**
	 * Retries only when data, state and player data exist, the player is not stopped, retryCount
	 * is 0, the network is not OFF and the main video is playing (content 1). That allows at most
	 * one automatic retry per start. When a retry is refused, the player is stopped and the host
	 * gets status 3.
	 */
	private boolean retryLogic(int from, String params) {
		if (DebugLog.isDebug()) {
			DebugLog.w(TAG, "playerControlLogic", "error retry from = " + from + "; haveRetryPlay = " + retryCount + " ,params = " + params);
		}
		PlayDataCenter dataCenter = null == host ? null : host.getDataCenter();
		PlayerState playerState = null == playerCore ? null : playerCore.getPlayStateHolder();
		VideoModel currentVideo = null == dataCenter ? null : dataCenter.getActiveVideo();
		if (null != dataCenter && null != currentVideo && null != playerState && !playerState.isStopped()

				&& retryCount == 0 // only one chance
				&& null != playerManager && playerManager.hasPlayData()
				&& NetWorkTypeUtils.getNetworkStatus(AppGlobals.getAppContext()) != NetWorkTypeUtils.NetworkStatus.OFF // network status to play.
				&& currentVideo.getPlayContent() == 1) { // main video retry only.
			boolean allowRetry;
			// A local video is retried only when downloaded, by executeStart with from 3, which
			// sets retryCount to 1 and drops the local path.
			if (currentVideo.getVideoType() == VideoType.LocalVideo) {
				// if local already download, just request play again.
				if (dataCenter.getActiveVideo().isHasDownload()) {
					executeStart(null, 3, true, null);
					allowRetry = true;
				} else {
					allowRetry = false;
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "playerControlLogic", "retryLogic local video,so ignore retry");
					}
				}
			} else if (currentVideo.getVideoType() == VideoType.FriendVideo) {
				// A friend video is retried only for from -1 (loading timeout), 0 or 403. The
				// order is: an expired or timed-out URL fetches the item again, otherwise the
				// backup URI is played, and otherwise the item is fetched again.
				if (-1 == from || 0 == from || 403 == from) {
					boolean friendsRetry = false;
					boolean friendsTimeout = 403 == from;

					if (friendsTimeout || null != dataCenter.getActiveVideo() || null != dataCenter.getPlayerInfo()) {
						VideoModel videoModel = dataCenter.getActiveVideo();
						PlayResult playResult = dataCenter.getPlayerInfo();
						// Expiry comes from the model's valid time, else the video URL timeout,
						// else the audio URL timeout. It counts only when above 10^9 and not later
						// than TimeUtils.now(), so 0 never expires unless from is 403.
						long urlTimeoutMills = null != videoModel ? videoModel.getUrlValidTime() : 0;
						if (0 == urlTimeoutMills && null != playResult) {
							if (null != playResult.getVideoPlayUrl()) {
								urlTimeoutMills = playResult.getVideoPlayUrl().getTimeout();
							} else {
								if (null != playResult.getAudioPlayUrl()) {
									urlTimeoutMills = (int) playResult.getAudioPlayUrl().getTimeout();
								}
							}
						}
						if (friendsTimeout || (urlTimeoutMills > (1000 * 1000 * 1000)
								&& TimeUtils.now() >= urlTimeoutMills)//链接失效，会重新查询链接
						) {
							// will back to online to re get new uri path.
							friendsRetry = true;
							if (DebugLog.isDebug()) {
								DebugLog.d(TAG, "playerControlLogic", "retryLogic friend to online re get path " + "because start url out of date");
							}
							// The paths and valid time are cleared before retryFriendsPlay
							// requests the item again.
							currentVideo.setVideoPath(null);
							currentVideo.setVideoPathBackup(null);
							currentVideo.setLocalVideoPath(null);
							currentVideo.setUrlValidTime(0);
							currentVideo.increaseRetryPlayTimes();
							PlayStatistics.getInstance().onAutoRetryPlay();
							// Setting 1 closes the retryLogic gate for this start.
							retryCount = 1; // has retry once
							retryFriendsPlay();
						}
					}
					if (!friendsRetry && null != dataCenter.getPlayerInfo() && !TextUtils.isEmpty(dataCenter.getPlayerInfo().getBackupUri())) {
						if (DebugLog.isDebug()) {
							DebugLog.d(TAG, "playerControlLogic", "retryLogic friend to backup path");
						}
						friendsRetry = true;
						currentVideo.increaseRetryPlayTimes();
						PlayStatistics.getInstance().onAutoRetryPlay();
						retryCount = 1; // has retry once
						// 1281 makes changeUri stop, reset and show loading before playing the
						// backup URI.
						changeUri(dataCenter.getPlayerInfo().getBackupUri(), 1281);
					}
					if (!friendsRetry) {
						if (DebugLog.isDebug()) {
							DebugLog.d(TAG, "playerControlLogic", "retryLogic friend to online re get path");
						}
						currentVideo.setVideoPath(null);
						currentVideo.setVideoPathBackup(null);
						currentVideo.setLocalVideoPath(null);
						currentVideo.setUrlValidTime(0);
						currentVideo.increaseRetryPlayTimes();
						PlayStatistics.getInstance().onAutoRetryPlay();
						retryCount = 1; // has retry once
						retryFriendsPlay();
					}
					allowRetry = true;
				} else {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "playerControlLogic", "retryLogic friends not is timeout,so ignore retry");
					}
					allowRetry = false;
				}
			} else {
				allowRetry = false;
				if (DebugLog.isDebug()) {
					DebugLog.d(TAG, "playerControlLogic", "retryLogic unsupported video type "
							+ currentVideo.getVideoType() + ",so ignore retry");
				}
			}
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "playerControlLogic", "retryLogic retry = " + allowRetry);
			}
			if (allowRetry) {
				return true;
			}
		}
		// Failure path shared by every refused case: stop with reason 0 and report status 3.
		stopPlayer(0); // stop play
		if (null != host) {
			host.onPlayStatusChange(3);
		}

		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "playerControlLogic", "retryLogic not allow retry");
		}

		return false;
	}

	/**
	 * Shows loading, stops with reason 1, resets content and ads through onInitToPlay(1), then
	 * requests the active video again with retry true and no ad request.
	 */
	private void retryFriendsPlay() {
		PlayDataCenter dataCenter = host.getDataCenter();
		VideoModel activeVideo = dataCenter.getActiveVideo();
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "playerControlLogic", "retry friends start");
		}
		showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, false);
		stopPlayer(1);
		onInitToPlay(1); // on init to play and reset flag
		Bundle bundle = new Bundle();
		bundle.putBoolean("retry", true);
		bundle.putBoolean("needRequestAd", false);
		bundle.putInt("pageDef", this.pageDef);
		playerManager.play(activeVideo, bundle);
	}

	/**
	 * Acts only while a prefix ad plays (content 3). onInitToPlay(5) switches to main content with
	 * the ads kept, and the PlayResult stored by shouldInterceptResult is played. An ad that
	 * errors, times out or completes therefore moves on to the main video.
	 */
	private boolean retryWithOnlineCache() {
		PlayDataCenter dataCenter = host.getDataCenter();
		VideoModel currentVideo = dataCenter.getActiveVideo();
		if (currentVideo != null && currentVideo.getPlayContent() == 3) {
			onInitToPlay(5);
			playerManager.playResult(dataCenter.getPlayerInfo());
			showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, context.getString(R.string.play_tip_completion), false);
			return true;
		}
		return false;
	}

	/**
	 * Gives the cover the play style and the core's view status, which is null without a core.
	 */
	public class CoverCallback implements UiPlayerTipLayerPretendCover.PlayerInfoProvider {

		@Override
		public PlayStyle getPlayStyle16() {
			return playStyle;
		}

		@Override
		public PlayerViewStatus getCurrentPlayViewStatus() {
			return playerCore != null ? playerCore.getViewStatus() : null;
		}
	}

	/**
	 * Receives callbacks from the core and turns them into host status codes: 1 result ready, 2
	 * prepared, 3 stopped after a refused retry, 4 playing, 5 paused, and 6 or 7 for the soft
	 * decode flag.
	 */
	public class PlayerCallback implements PlayerLogicCallback {
		@Override
		public boolean isCardBannerAllowed(String url) {
			return null != host && host.isRedPacketAllowed(url);
		}

		@Override
		public boolean allowAutoPlayNextVideo() {
			return null != host && 1 == host.simpleCommand(137);
		}

		@Override
		public boolean allowRequestCardBannerAd(String pasterAdUrl) {
			return null != host && host.allowRequestCardBannerAd(pasterAdUrl);
		}

		/**
		 * Returns 100 when more content follows (a suffix ad, or the main video after a prefix
		 * ad), and 0 after showing the completion tip. Main-video completion notifies the host
		 * with 136. A suffix ad plays only for ScreenLock, Default or Square with a suffix ad
		 * present. Creative type 1 starts the UI paster, and type 2 plays a video ad.
		 */
		@Override
		public int onPlayComplete() {
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "onPlayComplete mPlayStyle == " + playStyle);
			}
			VideoModel currentVideo = host.getDataCenter().getActiveVideo();

			boolean normalVideo = currentVideo != null && currentVideo.getPlayContent() == 1;
			boolean mainBack = currentVideo != null && currentVideo.getPlayContent() == 3;
			if (normalVideo) {
				host.simpleCommand(136);
			}
			// handle suffix ad show follow.
			boolean suffixHandled = false;
			boolean suffixShow = (playStyle == PlayStyle.ScreenLock
					|| playStyle == PlayStyle.Default
					|| playStyle == PlayStyle.Square)
					&& normalVideo && currentVideo.getSuffixAd() != null;
			if (suffixShow) {
				AdBean ad = currentVideo.getSuffixAd();
				onInitToPlay(3);
				((AdDataCallback) playerUi).onAdResult(false, true, ad);
				if (ad.getCreative_type() == 1) {
					playerUi.resolveState(6, true);
					playerUi.startPasterAd();
					suffixHandled = true;
				} else if (ad.getCreative_type() == 2) {
					boolean isLocalAd = false;
					String videoUrl = ad.getVideo_url();
					// A downloaded task is looked up by creative id, or built by ShareHelper in
					// the download cache dir. Its file replaces the remote URL only if the file
					// exists, and the loading tip shows only for remote ads.
					DownloadManager2 dService = (DownloadManager2) ServiceLocator
							.getInstance().getService("component.bobo.download");
					DownloadTask task = null;
					if (dService != null) {
						task = dService.getTaskByTaskId(ad.getCreative_id());
						if (task == null) {
							task = ShareHelper.toWelcomeInfoWithUser(ad, dService.getCacheDir(AppGlobals.getAppContext()));
						}
					}
					if (task != null) {
						String filePath = task.getFilePath();
						if (new File(filePath).exists()) {
							videoUrl = filePath;
							isLocalAd = true;
						}
					}
					if (DebugLog.isDebug())
						DebugLog.d("PlayerModuleNativeImpl", "ad",
								"isLocalAd = " + isLocalAd);
					if (!TextUtils.isEmpty(videoUrl)) {
						if (!isLocalAd)
							showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, context.getString(R.string.play_tip_completion), false);
						playerManager.playAd(videoUrl);
						suffixHandled = true;
					}
				}
			}
			// The suffix ad is tried first; only then does a finished prefix ad fall back to the
			// main video.
			if (suffixHandled) {
				return 100;
			} else if ((playStyle == PlayStyle.ScreenLock
					|| playStyle == PlayStyle.Default
					|| playStyle == PlayStyle.Square)
					&& mainBack && retryWithOnlineCache()) {
				return 100;
			} else {
				showTipLayer(AbsUiPlayerTipLayer.TipLayerType.PlayCompletion, context.getString(R.string.play_tip_completion), false);
				return 0;
			}
		}

		@Override
		public boolean isForeground() {
			return host != null && host.isForeground();
		}

		@Nullable
		@Override
		public int[] getVideoLayoutSize() {
			// Null unless special content has a cover. With a portrait screen 1080 wide and raw
			// height 2340, width is 1560 and height 720, returned as {720, 1560}.
			final boolean friendInLandscape = null != pretendCover && PlayerUiLogicManager.isSpecialContent(null != host ? host.getDataCenter() : null);
			int[] size = null;
			if (friendInLandscape) {
				final boolean landscape = CommonTools.isLandscape(context);
				int screenHeight = landscape ? ScreenSize.getWidth() : ScreenSize.getRawHeight();
				int screenWidth = landscape ? ScreenSize.getHeight() : ScreenSize.getWidth();
				int width = (int) (screenHeight * landscapeRatio);
				int height = (int) (screenWidth * landscapeRatio);
				size = new int[]{height, width}; // 横屏宽高互换
			}
			return size;
		}

		@Override
		public void onPlayerStop() {
			if (null != playerManager) {
				playerManager.cancel();
			}
			// Stops with reason 0 after cancelling the pending request.
			stopPlayer(0);
		}

		@Override
		public boolean hasRetried() {
			// A retryCount of 2 reads as not retried.
			return retryCount == 1;
		}

		@Override
		public void retryPlay() {
			// From 2 with force refresh; the bookkeeping in executeStart picks the backup URI or a
			// new request.
			executeStart(null, 2, true, null);
		}

		@Override
		public int retryOnlineCache() {
			return retryWithOnlineCache() ? 1 : 0;
		}

		@Override
		public void onTipLayerShow() {
			host.simpleCommand(139);
		}

		@Override
		public void onLoadingTimeout() {
			// The prefix-ad fallback comes first. If retryLogic refuses, it has already stopped
			// playback and reported status 3 before the timeout error tip is shown.
			if (retryWithOnlineCache()) {
				return;
			} else if (!retryLogic(-1, null)) {
				showTipLayer(AbsUiPlayerTipLayer.TipLayerType.ErrorRetry,
						context.getResources().getString(R.string.tip_video_view_loading_time_out), false);
			}
		}

		@Override
		public void onPause() {
			if (null != host) {
				host.onPlayStatusChange(5);
			}
		}

		@Override
		public void onPlay() {
			if (null != host) {
				host.onPlayStatusChange(4);
			}
		}

		@Override
		public void onPrepare() {
			// Resizes special content once the player is prepared.
			updatePlayerLayout(3);
			if (null != host) {
				host.onPlayStatusChange(2);
			}
		}

		@Override
		public boolean onError(int from, String params) {
			// Same order as the timeout case; returns true when a retry was started.
			if (retryWithOnlineCache()) {
				return true;
			} else {
				return retryLogic(from, params);
			}
		}

		@Override
		public void onSoftDecodeChange(boolean softPlay) {
			if (null != host) {
				host.onPlayStatusChange(softPlay ? 6 : 7);
			}
		}

		@Override
		public void onInfo(int whatState, int extra) {
			if (null != host) {
				host.onPlayerInfo(whatState, extra);
			}
		}

		@Override
		public void onCoverDismiss() {
			if (null != pretendCover) {
				pretendCover.dismiss();
			}
		}

		@Override
		public void onProgressChange(int position, int duration) {
			host.onProgressChange(position, duration);
		}

	}

	/**
	 * Handles PlayerController results: stream info, the video view becoming ready, request errors
	 * and prefix-ad interception.
	 */
	public class PlayerEventListener implements PlayerController.ControllerListener {
		@Override
		public void onPlayResult(@NonNull app.player3.PlayerController player, @NonNull PlayResult result) {
			// The result is stored, the core and host are told (status 1, command 138), and only
			// then is playerCore.stopPlayer called.
			host.getDataCenter().setPlayerInfo(result);
			if (null != playerCore) {
				playerCore.onPlayResultReady();
			}

			host.onPlayStatusChange(1);
			host.simpleCommand(138);

			if (null != playerCore) {
				playerCore.stopPlayer();
			}
		}

		@Override
		public void onViewReady(@NonNull app.player3.PlayerController player) {
			// The container is emptied, and the video view is removed from any earlier parent,
			// such as a handed-off player's, before it is added here.
			if (null != videoContainer) {
				videoContainer.removeAllViews();
			}
			if (null != player.getVideoView().getParent()) {
				((ViewGroup) player.getVideoView().getParent()).removeAllViews();
			}
			if (null != videoContainer) {
				videoContainer.addView(player.getVideoView());
			}
			if (null != playerCore) {
				playerCore.setEventDispatcher(player);
			}
			PlayDataCenter dataCenter = null != host ? host.getDataCenter() : null;
			VideoModel currentVideo = null != dataCenter ? dataCenter.getActiveVideo() : null;
			// InWebView gets no commands. WelcomeAd, InBanner and InCategory get 261 with 3, and
			// the last two also get 264 with 0F. Media type 0X0B gets 3 in BbFriendsFeed, or 2 in
			// portrait.
			if (null != currentVideo && playStyle != PlayStyle.InWebView) {
				if (playStyle == PlayStyle.WelcomeAd
						|| playStyle == PlayStyle.InBanner
						|| playStyle == PlayStyle.InCategory) {
					player.sendCommand(261, 3);
					if (playStyle == PlayStyle.InBanner || playStyle == PlayStyle.InCategory) {
						player.sendCommand(264, 0F);
					}
				} else if (currentVideo.getMediaType() == 0X0B) {
					if (playStyle == PlayStyle.BbFriendsFeed) {
						player.sendCommand(261, 3);
					} else if (!CommonTools.isLandscape(context)) {
						player.sendCommand(261, 2);
					}
				}
			}
		}

		@Override
		public void onError(String error) {
			// Records error code -457, notifies the core, then shows the error text in a retry
			// tip.
			PlayStatistics.getInstance().setErrorCode(-457);        // 出错码
			if (null != playerCore) {
				playerCore.onPlayUrlError();
			}
			showErrorTip(error);
		}

		@Override
		public void onPlayReady(@NonNull app.player3.PlayerController player, int from) {
			// From 2 (a reused handed-off player) skips onPlayResultReady, but status 1 is
			// reported in all cases.
			if (from != 2 && null != playerCore) {
				playerCore.onPlayResultReady();
			}
			host.onPlayStatusChange(1);
		}

		@Override
		public boolean shouldInterceptResult(@NonNull PlayResult result) {
			boolean handled = false;
			AdBean adBean = result.getStatistics();
			if (adBean != null && playerUi != null && playerUi instanceof AdDataCallback && (adBean.getCreative_type() == 1 ||
					adBean.getCreative_type() == 2)) {
				// pass result info to player data center for raw url player.
				host.getDataCenter().setPlayerInfo(result);
				if (null != playerCore) {
					playerCore.onPlayResultReady();
				}

				host.onPlayStatusChange(1);

				VideoModel currentVideo = host.getDataCenter().getActiveVideo();
				currentVideo.setPrefixAd(adBean);

				onInitToPlay(4);

				// The main stream URI is queued for preloading while the ad plays.
				PreCacheModel model = new PreCacheModel(0);
				model.setVideoId(currentVideo.getVideoId());
				model.setVideoUri(result.getUri());
				List<PreCacheModel> list = new ArrayList<>();
				list.add(model);
				PreCacheController.getInstance().preLoadItems(list);

				((AdDataCallback) playerUi).onAdResult(true, true, adBean);
				// Type 1 starts the UI paster, applies the layout and hides the tip. Type 2 plays
				// the ad video, preferring an existing downloaded file.
				if (adBean.getCreative_type() == 1) {
					if (null == playerUi) {
						return handled;
					}

					playerUi.resolveState(6, true);
					playerUi.startPasterAd();
					updatePlayerLayout(2);
					showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Hide, null, false);
				} else if (adBean.getCreative_type() == 2) {
					String videoUrl = adBean.getVideo_url();
					boolean isLocalAd = false;
					DownloadManager2 dService = (DownloadManager2) ServiceLocator
							.getInstance().getService("component.bobo.download");
					DownloadTask task = null;
					if (dService != null) {
						task = dService.getTaskByTaskId(adBean.getCreative_id());
						if (task == null) {
							task = ShareHelper.toWelcomeInfoWithUser(adBean, dService.getCacheDir(AppGlobals.getAppContext()));
						}
					}
					if (task != null) {
						String filePath = task.getFilePath();
						if (new File(filePath).exists()) {
							videoUrl = filePath;
							isLocalAd = true;
						}
					}
					if (DebugLog.isDebug()) {
						DebugLog.d("PlayerModuleNativeImpl", "ad", "isLocalAd = " + isLocalAd);
					}
					if (TextUtils.isEmpty(videoUrl)) {
						return handled;
					}
					playerManager.playAd(videoUrl);
				} else {
					return handled;
				}
				handled = true;
			}

			return handled;
		}
	}
}

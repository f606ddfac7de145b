/*
 * Finds the item to play after the current video and reports it to an AutoPlayCallback through
 * onNextReady or onNextFailed. onVideoStart records the playing video's IDs. A request then starts
 * in one of two ways: checkAutoPlayAt fires on its own once near the end, and requestNextVideo
 * fires on demand. startAutoPlay sends the request either to the attached PlayListController,
 * whose answer comes back through PlayListCallback, or as a POST whose answer comes back through
 * NextVideoCallback. Every answer ends in deliverResult, which stores nextItem for getNextItem and
 * sets its statistic fields.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.AppContext;
import adolescent.AdolescentModeHelper;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import feature.FeatureSwitch;
import app.playlist.PlayListController;
import app.precache4.PreCacheController;
import app.prefs3.ConfigManager;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class AutoPlayNextWorker {

	public static final String TAG = "AutoPlayNextWorker";
	public static final String AUTO_PLAY_REQUEST_TAG = "V_auto_play";
	/**
	 * Shared by all instances: when true, the next accepted onVideoStart keeps the accumulated ID
	 * lists and appends to them instead of clearing them, then sets this back to false.
	 */
	public static boolean autoStart = false;

	/**
	 * 调用外部，自动播放
	 * @param fragmentOpenStyle
	 * @param autoPlayCallback
	 */
	public AutoPlayNextWorker(Context context, int fragmentOpenStyle, AutoPlayCallback autoPlayCallback) {
		this.autoPlayCallback = autoPlayCallback;
		this.fragmentOpenStyle = fragmentOpenStyle;
		playListCallback = new PlayListCallback();
	}

	public interface AutoPlayCallback {
		void onNextReady();
		void onNextFailed();
		boolean isAutoPlayAllowed();
		int getSourceType();
		boolean isNearEnd();
	}

	// 到达视频结果 后发起请求
	private static final int BUFFER_GAP = 10 * 1000;

	// 0 未发送请求(点击完成播放也可以发送请求) 1 发送请求，未返回
	private boolean requestSent = false;
	// 是否请求结束
	private boolean requestFinished = false;

	/**
	 * Target position that checkAutoPlayAt measures the remaining gap against; reset sets it back
	 * to 0.
	 */
	private int playPosition;

	/**
	 * Stays -1 until a request path sets it (20 in checkAutoPlayAt, 21 in requestNextVideo), and
	 * is copied onto each delivered available item.
	 */
	private int statisticSource = -1;
	/**
	 * videoIds and topicIds are cleared and appended together, so their last entries describe the
	 * same current video; contentIds can also be cleared on its own by onVideoStart, which makes
	 * requestVideoInfo skip the request.
	 */
	private List<String> videoIds = new ArrayList<>();
	private List<String> contentIds = new ArrayList<>();
	private List<String> topicIds = new ArrayList<>(); // 接收专辑ID
	private String recType;

	private PlayListController.PlayListCallback playListCallback;
	private BbMediaItem nextItem;

	private int fragmentOpenStyle;
	private AutoPlayCallback autoPlayCallback;
	private PlayListController playList;
	/**
	 * Captured before each playlist request so the asynchronous PlayListCallback knows whether it
	 * is reading a first load or a next page.
	 */
	private boolean playListFirstRequest;
	/**
	 * Carries the autoStart flag across the asynchronous playlist round trip, because
	 * PlayListCallback has no other way to see it.
	 */
	private boolean autoStartPending;

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	/**
	 * Runs only when no request is pending, that is when none was sent or the last one finished;
	 * it passes autoStart=true, so canAutoPlayNext is skipped and the request goes ahead even with
	 * auto-play turned off.
	 */
	public void requestNextVideo() {
		if (!requestSent || requestFinished) {
			statisticSource = 21;
			startAutoPlay(true);
		} else {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "userRequestNextVideoData haveSendRequest = " + requestSent + "; requestFinish = " + requestFinished);
			}
		}
	}

	/**
	 * Cancels any network request queued under AUTO_PLAY_REQUEST_TAG; the ID lists and the static
	 * autoStart flag are left untouched.
	 */
	public void reset() {
		playPosition = 0;
		requestSent = false;
		requestFinished = false;
		nextItem = null;
		NetGo.cancel(AUTO_PLAY_REQUEST_TAG, 0);
	}

	public void setPlayList(PlayListController playList) {
		this.playList = playList;
		if (this.playList != null)
			this.playList.addCallback(playListCallback);
	}

	/**
	 * Example: playPosition 120000 and currentPosition 112000 give a gap of 8000, below BUFFER_GAP
	 * (10000), so if isNearEnd agrees the request starts; requestSent is set first, so it fires
	 * once per reset even when startAutoPlay then refuses.
	 */
	public void checkAutoPlayAt(int currentPosition) {
		if (!requestSent && playPosition - currentPosition < BUFFER_GAP) {
			if (autoPlayCallback != null && autoPlayCallback.isNearEnd()) {
				statisticSource = 20;
				requestSent = true;
				startAutoPlay(false);
			}
		}
	}

	/**
	 * Needs both videoIds and contentIds to be non-empty. Otherwise an autoStart call reports
	 * onNextFailed through deliverResult, and a background call ends silently.
	 */
	private void requestVideoInfo(boolean autoStart) {
		if (videoIds.isEmpty() || contentIds.isEmpty()) {
			DebugLog.w(TAG, "requestVideoInfo ignore " + autoStart);
			if (autoStart) {
				deliverResult(true, null);
			}
			return;
		}
		StringBuilder builder = new StringBuilder();
		int size = videoIds.size();
		for (int i = 0; i < size; i++){
			builder.append(videoIds.get(i));
			if (i < size - 1){
				builder.append(",");
			}
		}
		// The joined ID string is used only for logging; the request sends only the latest
		// videoId, plus the latest topicId when the config switch allows it, and the callback's
		// source type (0 without a callback).
		String url = WebUrls.VideoApiPaths.nextVideoPlay;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("videoId", videoIds.get(videoIds.size() - 1));
		if (!topicIds.isEmpty() && ConfigManager.getInstance().getBoolean("bb_next_play_topic_switch", false)) {
			params.put("topicId", topicIds.get(topicIds.size() - 1));// 专辑ID
		}
		int autoPlayNextSource = autoPlayCallback == null ? 0 : autoPlayCallback.getSourceType();
		params.put("source", String.valueOf(autoPlayNextSource));
		if (DebugLog.isDebug()){
			DebugLog.d(TAG, "statistics source = " + autoPlayNextSource);
			DebugLog.d(TAG, "statistics reasonScore = " + recType);
			DebugLog.d(TAG, "statistics videoIds = " + builder);
		}

		// The tag is what lets reset cancel this request.
		PostRequest post = NetGo.post(url).addObjectParams(params).tag(AUTO_PLAY_REQUEST_TAG).requestType(0);
		post.enqueue(new NextVideoCallback(autoStart));
	}

	public BbMediaItem getNextItem() {
		return nextItem;
	}

	/**
	 * Ads and videos with an empty ID clear only contentIds. Local non-live videos leave all state
	 * unchanged. An ID already in the list is not appended again, so the three lists stay aligned.
	 */
	public void onVideoStart(VideoModel mediaModel) {
		if (mediaModel == null) {
			return;
		}
		if (TextUtils.isEmpty(mediaModel.getVideoId()) || mediaModel.getVideoType() == VideoType.ADVideo) {
			contentIds.clear();
			return;
		}

		if (mediaModel.getVideoType() == VideoType.LocalVideo && !PlayerHelper.isLiveVideo(mediaModel)) {
			return;
		}

		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "is auto start = " + autoStart);
		}

		if (autoStart) {
			autoStart = false;
		} else {
			videoIds.clear();
			contentIds.clear();
			topicIds.clear();
		}
		recType = mediaModel.getRecType();
		if (!videoIds.contains(mediaModel.getVideoId())) {
			videoIds.add(mediaModel.getVideoId());
			contentIds.add(mediaModel.getContentId());
			// 专辑ID
			String topicId = TextUtils.isEmpty(mediaModel.getTopicId()) ? "" : mediaModel.getTopicId();
			topicIds.add(topicId);
		}
		if (playList != null)
			playList.onAutoPlayVideoChanged(mediaModel.getBbMediaItem());
	}

	/**
	 * The playlist route needs all of these: the feature switch, a non-empty latest topic ID, an
	 * attached playlist, and a playlist not flagged as detail. Otherwise the request goes to the
	 * next-video endpoint. When auto-play is disallowed, requestFinished is set so
	 * requestNextVideo can still be used later.
	 */
	private void startAutoPlay(boolean autoStart) {
		if (autoStart || canAutoPlayNext()) {
			String playId = null;
			if (topicIds != null && !topicIds.isEmpty()) {
				playId = topicIds.get(topicIds.size() - 1);
			}
			if (FeatureSwitch.isPlayListEnabled() && !TextUtils.isEmpty(playId) && playList != null && !playList.isDetailPlayListFlag()) {
				this.autoStartPending = autoStart;
				requestMediaPlayList(playId);
			} else {
				requestVideoInfo(autoStart);
			}
		} else {
			requestFinished = true; // 当前不允许播放，直接标记为结束请求
			if (DebugLog.isDebug())
				DebugLog.d(TAG, "not allow auto start");
		}
	}

	/**
	 * Checks run in this order: adolescent mode, callback permission, master switch, network rule.
	 * For auto_play_ctrl, 0 allows playback only on Wi-Fi and 1 allows any network; every other
	 * value, including the default 2, refuses.
	 */
	private boolean canAutoPlayNext() {
		if (AdolescentModeHelper.getInstance().isActive()) { // 青少年模式
			return false;
		}
		if (autoPlayCallback != null && !autoPlayCallback.isAutoPlayAllowed()) { // 当前位置不允许自动播放下一个
			return false;
		}
		// 检查总开关
		if (!ConfigManager.getInstance().getBoolean("is_auto_continue_play", true)) {
			return false;
		}
		// 检查网络通道
		int ctrl = ConfigManager.getInstance().getInt("auto_play_ctrl", 2);
		switch (ctrl) {
		case 0: // Wifi下播放
			return NetWorkTypeUtils.getNetworkStatus(AppContext.getContext()) == NetWorkTypeUtils.NetworkStatus.WIFI;
		case 1: // 不限网络
			return true;
		default:
			return false;
		}
	}

	/**
	 * An empty playlist is seeded with the current video and loaded in both directions. A
	 * non-empty one loads the next page if there is one, and otherwise fails at once. The last
	 * videoId exists here because a non-empty topic ID implies videoIds was appended too.
	 */
	private void requestMediaPlayList(String playId) {
//		区分第一次请求还是加载更多
		playListFirstRequest = playList.isPlayListEmpty();
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "requestMediaPlayList isPlayListFirstRequest = " + playListFirstRequest);
		}

		if (playListFirstRequest) {
			playList.setCurrentPlayVideo(videoIds.get(videoIds.size() - 1), playId);
			playList.requestPlayList("both",PlayListController.FROM_SOURCE_1);
		} else if (playList.isHasNextMore()) {
			playList.requestPlayList("next",PlayListController.FROM_SOURCE_1);
		} else {
			deliverResult(autoStartPending, null);
		}
	}

	/**
	 * requestFinished is set only on the checkAutoPlayAt path, since only that path sets
	 * requestSent. Pre-caching happens only for requests that were not auto-started. An item that
	 * fails checkAutoPlayAt's availability check (BbMediaItem.checkAvailable) is dropped to null
	 * and reported as a failure. Example: with fragmentOpenStyle 5 the origin becomes 77;
	 * otherwise the item keeps its own origin (20 when it came from the next-video endpoint).
	 */
	private void deliverResult(boolean autoStart, BbMediaItem resultItem) {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "result = " + resultItem);
		}
		if (requestSent) {
			requestFinished = true;
		}

		nextItem = resultItem;

		if (!autoStart && nextItem != null) {
			if (BbMediaItem.checkAvailable(nextItem)) {
				List<BbMediaItem> list = new ArrayList<BbMediaItem>();
				list.add(nextItem);
				PreCacheController.getInstance().preCacheMedia(list);
			}
		}

		if (nextItem != null && BbMediaItem.checkAvailable(nextItem)) {
			nextItem.setStatisticFromSource(statisticSource);
			nextItem.setStatisticOriginFromSource(fragmentOpenStyle == 5 ? 77 : nextItem.getStatisticOriginFromSource());

			if (autoPlayCallback != null) {
				autoPlayCallback.onNextReady();
			}
		} else {
			nextItem = null;
			if (autoPlayCallback != null) {
				autoPlayCallback.onNextFailed();
			}
		}
	}

	/**
	 * Ignores loads from sources other than FROM_SOURCE_1. An empty first load falls back to the
	 * next-video endpoint, while an empty next page fails. A first load takes the controller's
	 * item after the current one and fails if the current video is last; a next page takes its
	 * first entry. A null pick falls back to the endpoint.
	 */
	private class PlayListCallback implements PlayListController.PlayListCallback {
		@Override
		public void onPlayListLoaded(List<BbMediaItem> list,int fromSource) {
			if (fromSource != PlayListController.FROM_SOURCE_1){
				return;
			}
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "isPlayListFirstRequest = " + playListFirstRequest);
			}
			if (list == null || list.isEmpty()) {
				if (playListFirstRequest) {
					requestVideoInfo(autoStartPending);
				} else {
					deliverResult(autoStartPending, null);
				}
			} else {
				if (playListFirstRequest && playList.isCurrentLastVideo()) {
					deliverResult(autoStartPending, null);
				} else {
					BbMediaItem result = null;
					if (playListFirstRequest) {
						result = playList.getNextPlayItem();
					} else {
						result = list.get(0);
					}
					if (result == null) {
						requestVideoInfo(autoStartPending);
					} else {
						if (DebugLog.isDebug()) {
							DebugLog.d(TAG, "title = " + result.getTitle());
						}

						deliverResult(autoStartPending, result);
					}
				}
			}
		}

		@Override
		public void onPlayListError(NetException error,int fromSource) {
			if (fromSource != PlayListController.FROM_SOURCE_1){
				return;
			}
			// Only a failed first load gets the endpoint fallback; a failed next page reports
			// failure directly.
			if (playListFirstRequest) { //第一次请求，接口报错 所以直接请求二合一 接口
				requestVideoInfo(autoStartPending);
			} else {
				deliverResult(autoStartPending, null);
			}
		}
	}

	/**
	 * Each request gets its own instance, so its autoStart value survives until the asynchronous
	 * reply.
	 */
	private class NextVideoCallback extends StringCallback {
		boolean autoStart;

		public NextVideoCallback(boolean autoStart) {
			this.autoStart = autoStart;
		}

		@Override
		public void onFailure(NetException e) {
			deliverResult(autoStart, null);
		}

		@Override
		public void onSuccess(NetResponse<String> result) {
			// A null response or an unparseable body gives a null item, which deliverResult
			// reports as onNextFailed.
			BbMediaItem item = CardFeedParser.parseSingleMediaItem(result == null ? null : result.getBody());
			if (item != null) {
				item.setStatisticOriginFromSource(20);
			}
			deliverResult(autoStart, item);
		}
	}
}

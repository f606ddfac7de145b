/*
 * Turns a stream of playback-position ticks for one player slot into listener events. onProgress
 * treats a repeated position as a stall: the first repeat sets the buffering statistic and the
 * second reports onTwoHitChanged(true). A new position clears that state and checks one-shot
 * thresholds for reward, share percentage, name-search countdown, ad window and one second played.
 * Each threshold is latched by a flag until reset, and setDuration should come before ticks
 * because the percentages and remaining times are computed from duration.
 */
package app.account;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.card.view.KgCardShareImageView;

import feature.FeatureSwitch;
import app.prefs.BoboConfig;
import app.statistics.PlayStatistics;
import video.yixia.tv.lab.logger.DebugLog;

public class BufferChecker {
	public String TAG = "BufferChecker";

	public interface BufferListener {
		void onBufferStart();
		void onPlayedOneSecond();

		boolean isPrefetchEnabled();
		void onPrefetchRequested();
		boolean isRewardReady();
		void onReward();

		void onTwoHitChanged(boolean triggered);
		void onBufferingChanged(boolean buffering);
		boolean isSquareBlocked();
		boolean isScreenAdEnabled();

		void onWheelAdRequest();
		void onSearchRequest();
		void onShareThreshold();
		void onAdWindow(); // 广告窗口
		void onNameSearchTriggered();
		void onStateChanged(boolean lastHaveAd, boolean shouldShow);

		void onPlayTimeout();
	}

	private final PlayStyle playStyle;
	private final int playIndex;
	private int lastPosition = 0;
	private int sameCount = 0;

	private boolean twoHitReached = false;
	/**
	 * Starts at 1, and reset restores it, so the share percentage never divides by zero before
	 * setDuration is called.
	 */
	private int duration = 1;
	private boolean startTriggered;
	private boolean bufferingFlag = false;
	private boolean rewardTriggered = false;
	private boolean adPrefetchFlag = false;
	private boolean shareRequested;
	private boolean cardShareTriggered = false;
	private boolean searchNameFlag = false;
	private boolean nameSearchTriggered = false;

	private boolean timeFlag = false;

	private BufferListener listener;

	public BufferChecker(PlayStyle style, int index) {
		this.playStyle = style;
		this.playIndex = index;
	}

	/**
	 * The argument is inverted: true disables both card-banner flags.
	 */
	public void setIgnoreCardBannerAd(boolean enable) {
		DebugLog.w(TAG, " setIgnoreCardBannerAdRequest : " + enable);
		cardBannerAdEnabled = !enable;
		cardBannerAdRetryEnabled = !enable;
	}

	public void setIgnoreScreenWheelBannerAd(boolean enable){
		DebugLog.w(TAG, " setIgnoreScreenWheelCardBannerAdRequest : " + enable);
		screenWheelCardBannerAdEnabled = !enable;
	}

	public void setIgnoreWheelBannerAd(boolean enable){
		DebugLog.w(TAG, " setIgnoreWheelCardBannerAdRequest : " + enable);
		wheelCardBannerAdEnabled = !enable;
	}

	private boolean wheelAdRequested;
	private boolean wheelAdArmed;
	private boolean bannerAdRequested;
	private boolean searchAdRequested;
	private boolean searchAdArmed;
	private boolean cardBannerAdEnabled;
	private boolean cardBannerAdRetryEnabled;
	private boolean nearEndTriggered;
	private boolean wheelCardBannerAdEnabled;
	private boolean screenWheelCardBannerAdEnabled;
	private boolean shareChecked;

	/**
	 * Clears every one-shot latch. The four banner-ad enable flags survive only when resultType is
	 * 4 or 5.
	 */
	public void reset(int resultType) {
		lastPosition = 0;
		sameCount = 0;
		twoHitReached = false;
		bufferingFlag = false;
		duration = 1;
		rewardTriggered = false;
		adPrefetchFlag = false;
		cardShareTriggered = false;
		searchNameFlag = false;
		nameSearchTriggered = false;
		timeFlag = false;
		shareChecked = false;
		shareRequested = false;
		wheelAdRequested = false;
		wheelAdArmed = false;
		bannerAdRequested = false;
		searchAdRequested = false;
		searchAdArmed = false;

		nearEndTriggered = false;
		startTriggered = false;

		if (resultType != 4 && resultType != 5) {
			cardBannerAdEnabled = false;
			cardBannerAdRetryEnabled = false;
			wheelCardBannerAdEnabled = false;
			screenWheelCardBannerAdEnabled = false;
		}
	}

	/**
	 * Re-arms the wheel and search ad state at each play start; reset does not arm them.
	 */
	public void onPlayStarted() {
		wheelAdRequested = false;
		wheelAdArmed = true;

		searchAdRequested = false;
		searchAdArmed = true;
	}

	/**
	 * Returns true when position equals the previous tick. Example: ticks 5000, 5000, 5000 give
	 * sameCount 1 (buffering on) and then 2 (two-hit true); a later 6000 resets both and reports
	 * false. Because lastPosition starts at 0, a first tick at 0 counts as a repeat.
	 */
	public boolean onProgress(int position) {
		if (lastPosition == position) {
			sameCount++;
			if (sameCount == 2) {
				twoHitReached = true;
				if (listener != null) {
					listener.onTwoHitChanged(true);
				}
			}
			if (sameCount == 1) {
				bufferingFlag = true;
				PlayStatistics.getInstance().onBufferingPreSecond(bufferingFlag);
			}
			return true;
		}

		sameCount = 0;
		lastPosition = position;
		if (twoHitReached) {
			twoHitReached = false;
			if (listener != null) {
				listener.onTwoHitChanged(false);
			}
		}

		if (bufferingFlag) {
			bufferingFlag = false;
			PlayStatistics.getInstance().onBufferingPreSecond(bufferingFlag);
		}

		long durationNow = PlayStatistics.getInstance().getPlayDurationNow();

		//看视频播放达到一定时间，要做广告赚钱处理
		if (!rewardTriggered && durationNow > RewardManager.getInstance().getTimeout() * 1000) {
			rewardTriggered = true;
			if (listener != null) {
				listener.onReward();
			}
		}

		//阈值判断
		if (!cardShareTriggered) {
			// Example: durationNow 30000 and duration 60000 give 50, which is compared with
			// shareValue as a percentage.
			float per = (durationNow * 1.0f / duration) * 100;
			if (KgCardShareImageView.isShareOpen() && (per >= KgCardShareImageView.shareValue)) {
				cardShareTriggered = true;
				if (listener != null) {
					listener.onShareThreshold();
				}
			}
		}

		//广告窗口
		boolean blocked = FeatureSwitch.isFeedAdEnabled()
				&& (listener == null || listener.isSquareBlocked())
				&& playStyle == PlayStyle.Square && playIndex == 0;

		// Blocked only when feed ads are on, the listener is missing or reports the square as
		// blocked, the style is Square, and this is slot 0.
		if (!blocked) {//信息流广告屏蔽
//倒计时各项逻辑
			boolean nameSearchSwitch = BoboConfig.getInstance().getBoolean("bb_name_search_open", false);
			if (nameSearchSwitch && !nameSearchTriggered) {
				// Example: duration 60000 and position 52000 leave 8000 ms, below the default 10 s
				// × 1000, so the name search fires once.
				if (duration - position > 0) {
					int remainTime = duration - position;
					int specialTime = BoboConfig.getInstance().getInt("bb_name_search_time", 10);
					if (remainTime < specialTime * 1000) {
						nameSearchTriggered = true;
						if (listener != null) {
							listener.onNameSearchTriggered();
						}
					}
				}
			}
		}

		// Integer division truncates: 4500 ms left counts as 4 seconds, which is then compared
		// with the lead seconds.
		int remainSeconds = (duration - position) / 1000;
		if (FeatureSwitch.isFeedAdEnabled() && remainSeconds < FeatureSwitch.getFeedAdLeadSeconds() && !nearEndTriggered) {
			nearEndTriggered = true;
			if (listener != null) {
				listener.onAdWindow();
			}
		}

		// Fires once, at the first fresh tick at or past 1000 ms.
		if (!startTriggered && position >= 1000) {
			startTriggered = true;
			if (listener != null) {
				listener.onPlayedOneSecond();
			}
		}

		return false;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public int getDuration() {
		return duration;
	}

	public void setListener(BufferListener listener) {
		this.listener = listener;
	}

}

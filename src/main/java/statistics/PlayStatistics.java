/*
 * Tracks one play session as a process-wide singleton: countPlayGame starts a timer on the first
 * game and counts games, accumulate adds ad counts from a Bundle, and collectBundle stops the
 * timer, packages the figures and resets them.
 */
package statistics;

import android.os.Bundle;

/**
 * 播放情况统计类
 */
public class PlayStatistics {
	public static class PlayStatisticsHolder {
		public static PlayStatistics instance = new PlayStatistics();

		public static PlayStatistics getInstance() {
			return instance;
		}
	}

	public static PlayStatistics getInstance() {
		return PlayStatisticsHolder.getInstance();
	}

	public int playGameCount;
	public int bannerAdShowCount;
	/**
	 * 激励视频广告展示次数
	 */
	public int rewardAdShowCount;
	public int collectDuration;

	public PlayStatistics() {
	}

	//计时器是否正在运行
	public boolean counting = false;
	public long startTimeMillis = 0;

	private void updateDuration() {
		// The duration is computed once per timer start; the collectDuration == 0 test stops a
		// later call from overwriting a value an earlier pause already took.
		if (startTimeMillis > 0 && collectDuration == 0) {//计时器正常开启
			collectDuration = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
			// Durations that come out negative or above 10800 seconds (three hours) are dropped to
			// zero; for example, four hours gives 14400 and is discarded.
			if (collectDuration < 0 || collectDuration > 60 * 60 * 3) {//3h
				collectDuration = 0;
			}
			startTimeMillis = 0;//变量清零
		}
	}

	//重置计时器和变量
	private void resetCounters() {
		this.startTimeMillis = 0;
		this.collectDuration = 0;
		this.playGameCount = 0;
		this.bannerAdShowCount = 0;
		this.rewardAdShowCount = 0;
	}

	//累计广告展示次数
	public void accumulate(Bundle from) {
		if (null == from) {
			return;
		}
		this.bannerAdShowCount += from.getInt("bannerAdShowCount", 0);
		this.rewardAdShowCount += from.getInt("rewardAdShow", 0);
	}

	public void discard() {
		resetCounters();
		counting = false;
	}

	public void pause() {//强制计时停止计时器
		updateDuration();
		counting = false;
	}

	public void countPlayGame() {//累计玩游戏次数；判断计时器不工作，调用开启计时器方法
		if (!counting) {
			startCounting();
		}
		playGameCount++;
	}

	//开启计时器；重置计时器和相关变量；记录当前时间
	private void startCounting() {
		resetCounters();
		this.counting = true;
		this.startTimeMillis = System.currentTimeMillis();
	}

	//收集统计数据并重置
	public Bundle collectBundle() {
		pause();
		Bundle bundle = null;
		// No Bundle is produced unless at least one whole second was timed, but the counters are
		// reset either way.
		if (collectDuration > 0) {
			bundle = new Bundle();
			bundle.putInt("collectDuration", collectDuration);
			bundle.putInt("playGameCount", playGameCount);
			bundle.putInt("bannerAdShowCount", bannerAdShowCount);
			bundle.putInt("rewardAdShow", rewardAdShowCount);
		}
		resetCounters();

		return bundle;
	}
}

/*
 * Collects flags and counters about one playback in a single shared object and turns them into
 * key/value maps for reporting. Callers mark events as they happen and then read them through
 * toReportMap or toShortReportMap. startCommentView starts a timer that getElapsedTime reads.
 * reset clears the action fields but leaves finished, playbackState and startTimeMs alone, so
 * resetStartTime has to be called separately to stop the timer.
 */
package app.config.store;

import android.support.v4.util.ArrayMap;

import time.TimeUtils;

public final class PlaybackStats {
	
	public boolean fullscreen = false;
	/**
	 * favorited, subscribed and diggBury each hold one of three states: 0 means not set, 1 means
	 * true and 2 means false, as the boolean setters below write them.
	 */
	public int favorited = 0;
	public int subscribed = 0;
	public int diggBury = 0;
	public boolean commented = false;
	public boolean viewCommented = false;
	public boolean finished = false;
	public boolean shared = false;
	public boolean exCodec = false;
	public int pauseTimes = 0;
	public int seekTimes = 0;
	public int viewCommentPages = 0;

	public long startTimeMs = 0;
	public int playbackState = -1;

	public void setPlaybackState(int playbackState) {
		this.playbackState = playbackState;
	}
	public int getPlaybackState() {
		return playbackState;
	}
	public void startCommentView() {
		viewCommented = true;
		// Starts the comment-view timer. getElapsedTime measures from this moment until
		// resetStartTime sets the value back to 0.
		startTimeMs = TimeUtils.getCurrentTime();
	}
	public void setViewCommentPages(int viewCommentPages) {
		this.viewCommentPages = viewCommentPages;
	}
	public void setFavorited(boolean favorited) {
		this.favorited = favorited ? 1 : 2;
	}
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed ? 1 : 2;
	}
	public boolean isViewCommented() {
		return viewCommented;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setViewCommented(boolean viewCommented) {
		this.viewCommented = viewCommented;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public void setDiggBury(boolean digg) {
		diggBury = digg ? 1 : 2;
	}
	public void markExCodec() {
		exCodec = true;
	}
	public void reset() {
		fullscreen = false;
		favorited = 0;
		subscribed = 0;
		diggBury = 0;
		commented = false;
		viewCommented = false;
		shared = false;
		exCodec = false;
		viewCommentPages = 0;
		pauseTimes = 0;
		seekTimes = 0;
	}
	public void resetStartTime() {
		startTimeMs = 0;
	}
	public void markFullscreen() {
		fullscreen = true;
	}
	public void incrementPauseTimes() {
		pauseTimes++;
	}
	public void markShared() {
		shared = true;
	}
	public int getSeekTimes() {
		return seekTimes;
	}
	public void incrementSeekTimes() { seekTimes++; }
	public void markCommented() {
		commented = true;
	}
	public long getElapsedTime() {
		// A zero start means the timer never ran, so the result is 0. Math.max keeps the result
		// non-negative if the clock reads earlier than the start. For example, a start of 1000 and
		// a current time of 4500 give 3500.
		return startTimeMs == 0 ? 0 : Math.max(0, TimeUtils.getCurrentTime() - startTimeMs);
	}

	/**
	 * viewCommented, commented and fullscreen go in as Booleans, while shared and exCodec become 1
	 * or 0. The three-state fields pass through as 0, 1 or 2, and finished is left out.
	 */
	public ArrayMap<String, Object> toReportMap() {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("viewCommented", viewCommented);
		params.put("share", shared ? 1 : 0);
		params.put("commented", commented);
		params.put("subscribed", subscribed);
		params.put("favorited", favorited);
		params.put("Digg_bury", diggBury);
		params.put("fullscreen", fullscreen);
		params.put("viewCommentPages", viewCommentPages);
		params.put("seekTimes", seekTimes);
		params.put("pauseTimes", pauseTimes);
		params.put("exCodec", exCodec ? 1 : 0);
		return params;
	}

	public ArrayMap<String, Object> toShortReportMap() {
		ArrayMap<String, Object> params = new ArrayMap<>();
		// Here fullscreen is sent as 1 or 0 rather than as the Boolean used in toReportMap.
		params.put("fullscreen", fullscreen ? 1 : 0);
		params.put("exCodec", exCodec ? 1 : 0);
		return params;
	}

	/**
	 * The screen turned (portrait/landscape) during this playback: it counts as fullscreen use.
	 */
	public void onOrientationChanged() {
		fullscreen = true;
	}

	/********************single instance****************/
	public static PlaybackStats getInstance() {
		// InstanceHolder fills its field when the class loads, so this locked branch only builds a
		// new object if the public instance field has been set to null.
		if (InstanceHolder.instance == null) {
			synchronized (PlaybackStats.class) {
				if (InstanceHolder.instance == null) {
					InstanceHolder.instance = new PlaybackStats();
				}
			}
		}
		return InstanceHolder.instance;
	}

	private PlaybackStats() {
	}

	public static class InstanceHolder {
		public static PlaybackStats instance = new PlaybackStats();
	}
}

/*
 * Runs a vertical ticker of hot-search suggestions. Each MSG_NEXT or MSG_REFRESH message reaching
 * the weak handler adds a SearchItemView for the current item and slides it and the previous view
 * up together; the old view is removed when its animation ends. Words come from a POST request
 * fired one second after inflation, and the response is parsed into paired items that replace the
 * default tip. A java.util.Timer posts MSG_NEXT periodically; it starts after a successful
 * response while attached, or when unpaused, and stops on detach or pause. A click opens a scheme
 * that carries the raw response and the clicked words.
 */
package com.kg.v1.view.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import app.api2.WebUrls;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.video.PlayerCallbackProxy;

import tracker.ClickTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import searchbar.SearchItem;
import searchbar.SearchItemView;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class SearchScrollerView extends LinearLayout implements View.OnClickListener {
	public static final int MSG_NEXT = -1;
	public static final int MSG_REFRESH = -2;
	/**
	 * Overwritten before each timer start with the bobo_search_loop_time config value in seconds
	 * times 1000, so the default of 30 gives 30000 ms.
	 */
	public long loopInterval = 2 * 1000;
	public long animDuration = 500;
	public ObjectAnimator prevAnimator;
	public ObjectAnimator nextAnimator;
	public List<SearchItem> items;
	public WeakHandler2 handler;
	public String logTag = SearchScrollerView.class.getSimpleName();
	/**
	 * Position of the item the next render shows; it is reset to 0 whenever a response supplies
	 * new items.
	 */
	public int index = 0;

	public Timer timer;
	/**
	 * Raw body of the last non-empty response, passed along on every click.
	 */
	public String lastResult = "";
	public SearchScrollerView(Context context) {
		super(context);
		initView();
	}
	public SearchScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public SearchScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int ww = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
		int hh = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, ww, hh);
		}
	}
	/**
	 * Starts true, so the first setPaused(false) counts as a change and starts the timer.
	 */
	public boolean hidden = true;
	@Override public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTimer();
	}
	@Override public void onFinishInflate() {
		super.onFinishInflate();
		postDelayed(()-> requestSearch(),1000L);
	}
	@Override public void onClick(View view) {
		if (view instanceof SearchItemView) {
			SearchItemView searchView = (SearchItemView) view;
			ClickTracker.getInstance().onSearchClick();
			Bundle args = new Bundle();
			args.putString("request_result", lastResult);
			// Only server words are built with type 1; the default tip is type 0 and sends no
			// click keys.
			if (searchView.getData().type == 1) {
				args.putString("click_key1", searchView.getData().firstWord);
				args.putString("click_key2", searchView.getData().secondWord);
			}
			PlayerCallbackProxy.getInstance().openSchemeWithExtras(getContext(), "1", args);
			StatisticsReporter.getInstance().reportIndexSearchBarClick(source);
		}
	}
	private void initView() {
		handler = new WeakHandler2(this);
		items = new ArrayList<>();
		items.add(new SearchItem(0, getResources().getString(R.string.index_search_default_tips), null));
		// This first render shows the default tip, and because it is the only child no slide runs.
		handler.sendEmptyMessageDelayed(MSG_NEXT, 1000);
		visible = true;
	}
	public int source = 1;
	private void renderNext(Message message) {
		switch (message.what) {
			case MSG_NEXT:
			case MSG_REFRESH:{
				try {
					// 动画
					if (items == null || items.isEmpty()) return;
					// Cancelling also fires each animator's end listener, so the old view is
					// removed and the new one reset before another view is added.
					if (nextAnimator != null && nextAnimator.isRunning()) {
						nextAnimator.cancel();
						prevAnimator.cancel();
					}
					final SearchItemView stv = new SearchItemView(getContext());
					stv.setOnClickListener(this);
					stv.setData(items.get(index));
					stv.setGravity(Gravity.CENTER);
					this.addView(stv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					// With 3 items and index 2, item 2 is shown and index wraps to 0.
					index = (index + 1) % items.size();
					// The first view has nothing to replace, so it stays where it is.
					if (getChildCount() < 2) return;
					View prevView = getChildAt(0);
					// Both children move up by one view height with the same duration and easing,
					// so they travel together.
					prevAnimator = ObjectAnimator.ofFloat(prevView, "translationY", 0, -getMeasuredHeight());
					View nextView = getChildAt(1);
					nextAnimator = ObjectAnimator.ofFloat(nextView, "translationY", 0, -getMeasuredHeight());
					nextAnimator.setInterpolator(new DecelerateInterpolator());
					prevAnimator.setInterpolator(new DecelerateInterpolator());
					nextAnimator.setDuration(animDuration);
					prevAnimator.setDuration(animDuration);
					nextAnimator.setRepeatMode(ObjectAnimator.REVERSE);
					prevAnimator.setRepeatMode(ObjectAnimator.REVERSE);
					nextAnimator.addListener(new AnimatorListenerAdapter() {
						@Override public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							View view = (View) nextAnimator.getTarget();
							// Once the old view is removed the new one becomes the first child, so
							// its offset is cleared to keep it from being shifted twice.
							view.setTranslationY(0);
						}
					});
					prevAnimator.addListener(new AnimatorListenerAdapter() {
						@Override public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							View view = (View) prevAnimator.getTarget();
							removeView(view);
						}
					});
					nextAnimator.start();
					prevAnimator.start();
					if (index >= items.size()) {
						index = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	private void requestSearch() {
		if (DebugLog.isDebug()) DebugLog.d(logTag, "requestSearch");
		// The request is tagged with the same path, so this cancels any earlier hot-words request
		// still in flight.
		NetGo.cancel(WebUrls.V1ApiPaths.hotWords, 0);
		PostRequest post = NetGo.post(WebUrls.V1ApiPaths.hotWords).tag(WebUrls.V1ApiPaths.hotWords);
		post = post.requestType(0);
		post.enqueue(new SearchResponseCallback(this));
	}
	/**
	 * Holds the view weakly, and messages arriving after the view is collected are dropped.
	 */
	public static class WeakHandler2 extends Handler {
		public WeakReference<SearchScrollerView> viewRef;
		public WeakHandler2(SearchScrollerView view) {
			viewRef = new WeakReference<>(view);
		}
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewRef == null || viewRef.get() == null) {
				return;
			}
			viewRef.get().renderNext(msg);
		}
	}
	public class SearchResponseCallback extends StringCallback {
		public WeakReference<SearchScrollerView> viewRef;
		public SearchResponseCallback(SearchScrollerView view) {
			viewRef = new WeakReference<>(view);
		}
		@Override public void onSuccess(NetResponse<String> response) {
			if (viewRef == null || viewRef.get() == null) return;
			viewRef.get().onSearchResult(response.getBody());
		}
		/**
		 * On failure the items keep what they held, either the default tip or earlier words.
		 */
		@Override public void onFailure(NetException e) {
		}
	}
	public void onSearchResult(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		lastResult = result;
		if (items == null) {
			items = new ArrayList<>();
		}
		try {
			List<SearchItem> guessItems = new ArrayList<>();
			Object jsonTokener = new JSONTokener(result).nextValue();
			// A body that is not an object, or that lacks data or commons, throws here; the catch
			// leaves the items unchanged, although lastResult has already been replaced.
			JSONObject jo = (JSONObject) jsonTokener;
			JSONObject json = jo.optJSONObject("data");
			JSONArray array = json.optJSONArray("commons");
			int length = array.length();
			// words come in pairs; a pair with two equal words keeps only the first
			for (int i = 0; i <= length; i += 2) {
				SearchItem item = new SearchItem(1);
				if (i < length) {
					item.firstWord = array.optString(i);
				}
				if (i + 1 < length) {
					item.secondWord = array.optString(i + 1);
				}
				if (!TextUtils.isEmpty(item.firstWord) && item.firstWord.equals(item.secondWord)) {
					item.secondWord = null;
				}
				// Example: commons ["a","a","c"] gives items a with no second word, then c alone;
				// for an even length the extra pass at i == length adds nothing.
				if (i < length) {
					guessItems.add(item);
				}
			}
			// An empty commons array keeps the current items.
			if (!guessItems.isEmpty()) {
				items.clear();
				items.addAll(guessItems);
				index = 0;
			}
			handler.removeMessages(MSG_REFRESH);
			// Shows the first new item after 100 ms, without waiting for the next tick.
			handler.sendEmptyMessageDelayed(MSG_REFRESH, 100);
			// The timer only starts while attached, and startTimer does nothing if it is already
			// running.
			if (getWindowToken() != null) startTimer(true, loopInterval);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Removes only pending MSG_NEXT, so a queued MSG_REFRESH still renders.
	 */
	private void stopTimer() {
		if (handler != null) {
			handler.removeMessages(MSG_NEXT);
		}
		if (timer != null) {
			timer.cancel();
		}
		isTimerRunning = false;
	}
	public boolean isTimerRunning = false;
	/**
	 * Time of the last timer start or tick; resuming uses it to wait only for the rest of the
	 * interval.
	 */
	public long lastTick = 0l;
	public boolean visible = false;
	public void setViewVisible(boolean visible) {
		this.visible = visible;
	}
	public void setPaused(boolean hidden) {
		if (DebugLog.isDebug()) DebugLog.d(logTag, " onHiddenChanged hidden=" + hidden);
		// XOR is true only when the state actually changes, so repeated calls with the same value
		// do nothing.
		if (this.hidden ^ hidden) {
			this.hidden = hidden;
			if (hidden) {
				stopTimer();
			} else {
				loopInterval = 1000 * (BoboConfig.getInstance().getInt("bobo_search_loop_time", 30));
				long timeAgo = System.currentTimeMillis() - lastTick;
				// Example: with a 30000 ms interval and the last tick 12000 ms ago, the delay is
				// 18000 ms; if 40000 ms have passed, the delay is 0.
				final long runDelay = timeAgo > loopInterval ? 0 : loopInterval - timeAgo;
				startTimer(false, runDelay);
			}
		}
	}
	private void startTimer(final boolean fast, long runDelay) {
		if (DebugLog.isDebug()) DebugLog.d(logTag, "startTimer isTimerRunning = " + isTimerRunning);
		if (isTimerRunning) {
			return;
		}
		isTimerRunning = true;
		isTimerRunning = true;
		if (runDelay < 0) {
			runDelay = 0;
		}
		try {
			// stopTimer clears isTimerRunning, which is why the flag is set again after
			// scheduling.
			stopTimer();
			timer = new Timer();
			loopInterval = 1000 * (BoboConfig.getInstance().getInt("bobo_search_loop_time", 30));
			// Keeps the period longer than one slide; a config value of 0 gives 600 ms.
			if (loopInterval <= animDuration) {
				loopInterval = animDuration + 100;
			}
			lastTick = System.currentTimeMillis();
			// The task runs on the timer's own thread and only posts a message, so the view work
			// happens on the handler's looper thread.
			timer.schedule(new TimerTask() {
				@Override public void run() {
					if (DebugLog.isDebug()) DebugLog.d(logTag, "startTimer running");
					lastTick = System.currentTimeMillis();
					handler.removeMessages(MSG_NEXT);
					// Ticks started after a response post after 500 ms; ticks started on resume
					// post after 1500 ms.
					handler.sendEmptyMessageDelayed(MSG_NEXT, fast ? 500 : 1500);
				}
			}, runDelay, loopInterval);
			isTimerRunning = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This value is sent with the click statistics.
	 */
	public void setFromSource(final int source) {
		this.source = source;
	}
}

/*
 * Shows a like-prompt bubble anchored to a view, with text picked at random from a remote-config
 * JSON array, only while a config switch is on and a stored shown-count is below a configured cap.
 * A view that arrives while a bubble is visible waits in a queue, and each dismissal polls the
 * next queued view back through showLikeGuide. An observer on the view's activity removes the view
 * from the queue on destroy and drops the bubble if it belongs to that activity.
 */
package com.kg.v1.logic;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelteno.prompt.BubbleTip;

import app.prefs.BoboConfig;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;

import app.prefs3.AppPreferences;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 随机点赞气泡管理
 *
 */
public class BubbleTipManager {

	public BubbleTip.BubbleView bubbleTip;
	public final Queue<View> pendingViews = new LinkedList<>();

	public static class InstanceHolder {
		public static BubbleTipManager instance = new BubbleTipManager();
	}

	public static BubbleTipManager getInstance() {
		if (InstanceHolder.instance == null) {
			synchronized (BubbleTipManager.class) {
				if (InstanceHolder.instance == null) {
					InstanceHolder.instance = new BubbleTipManager();
				}
			}
		}
		return InstanceHolder.instance;
	}

	private String randomLikeText(){
		String json = BoboConfig.getInstance().getString("bobo.guide.like.text",null);
		if(!TextUtils.isEmpty(json)){
			try {
				JSONArray array = new JSONArray(json);
				// Index lies in [0, length): with 3 entries, Math.random()*3 floors to 0, 1 or 2;
				// an empty array gives index 0, optString returns an empty string and the method
				// returns null.
				int targetIndex = (int) (Math.random() * array.length());
				String value = array.optString(targetIndex);
				if(!TextUtils.isEmpty(value)){
					StringBuilder builder = new StringBuilder("");
					// Splits on runs of square brackets, so "a[U+XXXX]b" yields "a", "U+XXXX",
					// "b"; a leading empty piece is appended harmlessly.
					String[] array2 = value.split("[\\[\\]]+");
					for(String item:array2){
						if(item.startsWith("U+")){
							// Hex digits after "U+" are parsed in base 16 and turned into text by
							// getEmoticon; malformed digits throw, which the catch turns into a
							// null result.
							builder.append(StringUtils.getEmoticon(Integer.parseInt(item.replace("U+","") ,16)));
						}else{
							builder.append(item);
						}
					}
					return builder.toString();
				}else{
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void showLikeGuide(View view) {
		if (view == null) {
			return;
		}
		boolean switchLike = BoboConfig.getInstance().getBoolean("bobo.guide.like.switch", false);
		if (!switchLike) {
			return;
		}
		// The count is read once here; the show listener writes guidedTimes + 1, so each shown
		// bubble raises the stored count by one.
		final int guidedTimes = AppPreferences.getInstance().getInt("bb_praise_guided_times", 0);
		int maxTimes = BoboConfig.getInstance().getInt("bb_praise_guided_max_times", 30);
		if (guidedTimes >= maxTimes) {
			return;
		}
		// The view is queued before the visibility check, so a view arriving during a visible
		// bubble is shown later by the dismiss listener.
		pendingViews.offer(view);
		if (view != null && view.getContext() instanceof FragmentActivity) {
			final FragmentActivity activity = (FragmentActivity) view.getContext();
			// Each call adds a new observer, even for an activity already observed.
			activity.getLifecycle().addObserver(new LifecycleObserver() {
				@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
				public void onDestroy() {
					if (view != null) {
						pendingViews.remove(view);
					}
					if (bubbleTip != null && bubbleTip.getContext() == activity) {
						bubbleTip = null;
					}
				}
			});
		}
		// A bubble still attached and shown blocks a new one; the view just queued waits for its
		// dismissal.
		if (bubbleTip != null && bubbleTip.getParent() != null && bubbleTip.isShown()) {
			return;
		}
		String randomText = randomLikeText();
		if(!TextUtils.isEmpty(randomText)){
			bubbleTip = BubbleTip.with(view)
					.setText(randomText)
					.setOnShowListener(new BubbleTip.OnShowListener() {
						@Override
						public void onShow(View dismissView) {
							AppPreferences.getInstance().putInt("bb_praise_guided_times", guidedTimes + 1);
						}
					})
					.setOnDismissListener(new BubbleTip.OnDismissListener() {
						@Override
						public void onDismiss(View dismissView) {
							if (view != null) {
								pendingViews.remove(view);
							}
							if (!pendingViews.isEmpty()) {
								// poll removes the head and re-enters showLikeGuide, which
								// re-checks the switch and cap and queues the view again.
								showLikeGuide(pendingViews.poll());
							}
						}
					})
					.show();
		}
	}
}

/*
 * Owns one activity's swipe-back layout and the SwipeCallback that moves the previous page while
 * this one is swiped. attachLayout creates both objects. Setters that reach layout or callback
 * without a null check throw NullPointerException if they run before it. gestureEnabled and
 * interceptEnabled together decide in updateSwipeState whether the layout is attached to or
 * detached from the activity. Setting interceptEnabled also registers or unregisters the callback
 * as a swipe listener. Most setters return this so calls can be chained.
 */
package app.swipeback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelteno.swip.BSwipeBackLayout;

import android.support.annotation.IntRange;

public class SwipeBackBuilder {

  public interface TouchListener {

    boolean onInterceptTouch(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);
  }

  /**
   * SwipeBackManager.remove sets this to null when the builder leaves its stack.
   */
  public Activity activity;

  public BSwipeBackLayout layout;
  public boolean gestureEnabled = true;
  public SwipeCallback callback;
  public boolean forceEnabled;
  public boolean interceptEnabled = false;

  public SwipeBackBuilder(@NonNull final Activity activity) {
    this.activity = activity;
  }

  private void updateSwipeState() {
    if (layout == null) return;
    // The layout is detached only when both flags are off; if either one is on, it is attached.
    if (!gestureEnabled && !interceptEnabled) {
      layout.detach(activity);
    } else {
      layout.attach(activity);
    }
  }

  public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    if (layout != null) {
      // Maps the 0–255 range onto view alpha 0–1; for example, 128 becomes about 0.502.
      layout.setAlpha(alpha / 255f);
    }
  }

  public void attachLayout() {
    // Running this a second time replaces the layout: the old layout is released first.
    if (layout != null) {
      layout.release();
    }
    if (callback != null) {
      // This unregisters the old callback from the old layout, so it must run before layout is
      // reassigned below.
      callback.setRegistered(false);
    }
    activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    // Built on the application context, not the activity.
    layout = new BSwipeBackLayout(activity.getApplicationContext());
    layout.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    layout.setEdgeTrackingEnabled(1);
    // A force flag set earlier by enableAlways is applied again to each new layout.
    if (forceEnabled) {
      layout.forceEnable();
    }
    // The new callback starts unregistered. Only a later setInterceptEnabled call adds it as a
    // listener, so a true flag set before this point does not register it.
    callback = new SwipeCallback(this);
  }

  public void finishSwipeBack() {
    // Only reapplies the attach/detach decision from the current flags.
    updateSwipeState();
  }

  public SwipeBackBuilder setDistance(int distance) {
    // Requires attachLayout to have run first, because callback is null until then.
    callback.setDistance(distance);
    return this;
  }

  public SwipeBackBuilder enableAlways() {
    forceEnabled = true;
    if (layout != null) {
      layout.forceEnable();
    }
    return this;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB) public SwipeBackBuilder setInterceptEnabled(
      boolean interceptEnabled) {
    this.interceptEnabled = interceptEnabled;
    // Before attachLayout the flag is stored but no listener is added.
    if (callback != null) {
      callback.setRegistered(interceptEnabled);
    }
    return this;
  }

  public void release() {
    if (layout != null) {
      layout.release();
    }
  }

  public SwipeBackBuilder scrollThreshold(float threshold) {
    // This and the other setters that use layout directly require attachLayout to have run first.
    layout.setScrollThreshold(threshold);
    return this;
  }

  public SwipeBackBuilder setDisallowIntercept(boolean disallowIntercept) {
    layout.setDisallowInterceptTouchEvent(disallowIntercept);
    return this;
  }

  public SwipeBackBuilder setViewPager(TouchListener viewPager) {
    if (layout != null) {
      layout.setSwipeViewPager(viewPager);
    }
    return this;
  }

  public SwipeBackBuilder setEdgeSize(int size) {
    layout.setEdgeSize(size);
    return this;
  }

  public SwipeBackBuilder attachToActivity(float distancePercent) {
    layout.attachToActivity(activity, distancePercent);
    return this;
  }

  public SwipeBackBuilder addListener(SwipeListener listener) {
    layout.addSwipeListener(listener);
    return this;
  }

  public BSwipeBackLayout getLayout() {
    return layout;
  }

  public SwipeBackBuilder setGestureEnabled(boolean gestureEnabled) {
    this.gestureEnabled = gestureEnabled;
    if (layout != null) {
      // Updates the layout's gesture flag, then re-runs the attach/detach decision, since turning
      // gestures off with interception also off detaches the layout.
      layout.setEnableGesture(gestureEnabled);
    }
    updateSwipeState();
    return this;
  }

  public SwipeBackBuilder setEdgeSizePercent(float edgeSizePercent) {
    layout.setEdgeSizePercent(edgeSizePercent);
    return this;
  }

  public SwipeBackBuilder setScrimColor(int scrimColor) {
    layout.setScrimColor(scrimColor);
    return this;
  }

  public SwipeBackBuilder removeListener(SwipeListener listener) {
    layout.removeSwipeListener(listener);
    return this;
  }
}

/*
 * Swipe listener that slides the page registered just before its host while the host is swiped,
 * then puts that page back at zero when the swipe ends or closes.
 */
package app.swipeback;

import android.os.Build;

public class SwipeCallback implements SwipeListener {

  public static final int SHADOW_OFFSET = 40;
  public int distance = 500;
  public SwipeBackBuilder host;

  public SwipeCallback(SwipeBackBuilder host) {
    this.host = host;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  @Override public void onEdgeTouch() {

  }

  @Override public void onScroll(float percent, int px) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
      SwipeBackBuilder previous = SwipeBackManager.getPrevious(host);
      if (previous != null) {
        // With distance 500: percent 0.5 gives -250 + 40 = -210; percent 1 gives 40, which min
        // clamps to 0; from 0.92 upward the result is 0 or more, so the page sits at 0.
        float current = -distance * Math.max(1 - percent, 0) + SHADOW_OFFSET;
        previous.getLayout().setX(Math.min(current, 0));
        // At percent 0 the formula would give -460, so the page is reset to 0 instead.
        if (percent == 0f) {
          previous.getLayout().setX(0f);
        }
      }
    }
  }

  @Override public void onScrollToClose() {
    SwipeBackBuilder previous = SwipeBackManager.getPrevious(host);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && previous != null) {
      previous.getLayout().setX(0f);
    }
  }

  /**
   * Adds to or removes from the host's current layout, so the host must have one.
   */
  public void setRegistered(boolean registered) {
    if (registered) {
      host.addListener(this);
    } else {
      host.removeListener(this);
    }
  }
}

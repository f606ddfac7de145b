/*
 * Swipe events delivered to listeners on a swipe-back layout.
 */
package app.swipeback;

public interface SwipeListener {

  void onEdgeTouch();

  void onScroll(float percent, int px);

  void onScrollToClose();
}

/*
 * Callbacks for a range drag: a scroll check, start, per-move dx, position changes, end, and video
 * duration.
 */
package app.timeline;

public interface RangeCallback {
    public boolean canScroll();
    public void onRangeStart();
    public void onRangeScroll(float dx);
    public void onRangeChanged(int x, int y, int dx, int dy);
    public void onRangeEnd();

    public void setVideoDuration(long duration);
}

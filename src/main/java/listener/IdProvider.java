package listener;

/** Told of every over-scroll step of a list (RefreshListView), before the list handles it. */
public interface IdProvider {

    void onOverScroll(int deltaX, int deltaY, boolean isTouchEvent);
}

/*
 * Asked whether another page may load, then told to load it.
 */
package app.endless;

public interface LoadMoreCallback {
    boolean canLoadMore(int itemCount);
    void onLoadMore();
}

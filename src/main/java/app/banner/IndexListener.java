/*
 * Deprecated callback that receives the new current page index.
 */
package app.banner;

@Deprecated
public interface IndexListener {

    void onIndexChanged(int currentPageIndex);
}

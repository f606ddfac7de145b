package app.widget;

import android.view.View;
import android.widget.AbsListView;

import com.pelteno.recyclerview.LRecyclerView;

import listener.ScrollableContent;
import loadmore.LoadMoreView;

/**
 * Tells a {@link com.pelteno.recyclerview.view.ScrollableLayout} whether the page in front has
 * its content scrolled to the top, so that a downward drag first scrolls that content and only
 * then brings the header back. The home pages hand it the page in front (the pages are retry
 * listeners of their lists and {@link ScrollableContent}s).
 */
public class ScrollableHelper {

    /** A page that hands the helper its scrolling content (the user home's tab pages). */
    public interface ScrollableContainer extends ScrollableContent {
    }

    public LoadMoreView.NetWorkErrorListener currentContainer;

    public void setCurrentScrollableContainer(LoadMoreView.NetWorkErrorListener container) {
        currentContainer = container;
    }

    public void setNetWorkErrorListener(LoadMoreView.NetWorkErrorListener container) {
        setCurrentScrollableContainer(container);
    }

    public void setCurrentContainer(LoadMoreView.NetWorkErrorListener container) {
        setCurrentScrollableContainer(container);
    }

    public ScrollableContent currentContent;

    /** The page in front is given as its scrolling content (null: none). */
    public void setCurrentContent(ScrollableContent content) {
        currentContent = content;
    }

    /** The scrolling view of the page in front, or null. */
    public View getScrollableView() {
        if (currentContent != null) {
            return currentContent.canScroll() ? currentContent.getScrollableView() : null;
        }
        if (currentContainer instanceof ScrollableContent) {
            ScrollableContent content = (ScrollableContent) currentContainer;
            return content.canScroll() ? content.getScrollableView() : null;
        }
        return null;
    }

    /** True when the page in front shows its first row at the top (or has nothing to scroll). */
    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof LRecyclerView) {
            return ((LRecyclerView) view).isOnTop();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !view.canScrollVertically(-1);
    }

    /** Passes the rest of a fling on to the page's content once the header has stuck. */
    public void flingContent(int velocityY) {
        View view = getScrollableView();
        if (view instanceof android.support.v7.widget.RecyclerView) {
            ((android.support.v7.widget.RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        }
    }
}

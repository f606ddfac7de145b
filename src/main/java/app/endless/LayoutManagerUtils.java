/*
 * Finds the first or last visible adapter position for linear, grid and staggered grid layout
 * managers, reducing the staggered grid's per-span results with minOf or maxOf.
 */
package app.endless;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LayoutManagerUtils {

    public static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // Stays 0 for any other layout manager type.
        int firstVisiblePosition = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 因为StaggeredGridLayoutManager的特殊性可能导致最先显示的item存在多个，所以这里取到的是一个数组
            // 得到这个数组后再取到数组中position值最小的那个

            final StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Sized to the span count because the staggered manager reports one position per span;
            // for example, 3 spans might give {12, 10, 11}, from which minOf picks 10.
            int positions[] = new int[staggeredLayoutManager.getSpanCount()];

            positions = staggeredLayoutManager.findFirstVisibleItemPositions(positions);
            firstVisiblePosition = minOf(positions);
        }

        return firstVisiblePosition;
    }

    /**
     * 仅仅是找到了position最大的那个值，并不保证它的完整可视性
     *
     * @param layoutManager 布局对象
     * @return 最后一个可见的Position
     */
    public static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // For an unknown layout manager the last item is reported, so LoadMoreScrollListener
        // treats the end as reached; with no items this is -1.
        int lastVisiblePosition = layoutManager.getItemCount() - 1;

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            // 因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
            // 得到这个数组后再取到数组中position值最大的那个

            final StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int positions[] = new int[staggeredLayoutManager.getSpanCount()];

            positions = staggeredLayoutManager.findLastVisibleItemPositions(positions);
            lastVisiblePosition = maxOf(positions);
        }

        return lastVisiblePosition;
    }

    /*
     * Helper method for findLastVisiblePosition implementation
     */
    public static int maxOf(int[] lastVisibleItemPositions) {
        // An empty array returns Integer.MIN_VALUE unchanged.
        int max = Integer.MIN_VALUE;
        for (int pos : lastVisibleItemPositions) {
            max = Math.max(max, pos);
        }
        return max;
    }

    /*
     * Helper method for findFirstVisiblePosition implementation
     */
    public static int minOf(int[] firstVisibleItemPositions) {
        // An empty array returns Integer.MAX_VALUE unchanged.
        int min = Integer.MAX_VALUE;
        for (int pos : firstVisibleItemPositions) {
            min = Math.min(min, pos);
        }
        return min;
    }
}

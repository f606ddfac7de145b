/*
 * Finds the first and last visible adapter positions for any RecyclerView layout manager. Linear
 * and grid managers report these directly. Staggered grids report one position per span, which
 * findMinValue or findMaxValue reduces to one value. Other managers fall back to the whole range:
 * 0 for the first position and the item count minus one for the last.
 */
package app.widget.footer;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LayoutManagerUtils {
    /**
     * An empty array yields Integer.MAX_VALUE.
     */
    public static int findMinValue(int[] positions) {
        int result = Integer.MAX_VALUE;
        for (int value :
                positions) {
            result = Math.min(result, value);
        }
        return result;
    }
    /**
     * An empty array yields Integer.MIN_VALUE.
     */
    public static int findMaxValue(int[] positions) {
        int result = Integer.MIN_VALUE;
        for (int value :
                positions) {
            result = Math.max(result, value);
        }
        return result;
    }

    public static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisiblePosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            // Returns -1 (RecyclerView.NO_POSITION) when nothing is visible.
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span. The last visible item is the furthest of them, e.g. spans at 7, 9
            // and 8 give 9.
            int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            lastVisiblePosition = findMaxValue(lastVisiblePositions);
        } else {
            // Other managers are treated as showing the final item, count - 1, which is -1 when
            // the list is empty.
            lastVisiblePosition = layoutManager.getItemCount() - 1;
        }
        return lastVisiblePosition;
    }
    public static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int firstVisiblePosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Here the nearest span wins, e.g. 0, 2 and 1 give 0. Managers not matched by any
            // branch keep the default of 0.
            int[] firstVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
            firstVisiblePosition = findMinValue(firstVisiblePositions);
        }
        return firstVisiblePosition;
    }
}

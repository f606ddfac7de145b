/*
 * Finds the first or last visible adapter position for a RecyclerView layout manager, which the
 * load-more scroll listener compares with the item count. Linear and grid managers report one
 * position directly. A staggered grid reports one position per span, so the smallest or largest of
 * them is used.
 */
package loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LayoutManagerUtils {


    /**
     * Returns 0 when the manager is none of the listed kinds.
     */
    public static int findFirstVisiblePosition(RecyclerView.LayoutManager lm) {
        int firstVisiblePosition = 0;
        if (lm instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = ((StaggeredGridLayoutManager) lm);
            // One slot per span. With 2 spans whose first visible items are 4 and 5, findMin picks
            // 4.
            int positions[] = new int[slm.getSpanCount()];
            slm.findFirstVisibleItemPositions(positions);
            firstVisiblePosition = findMin(positions);
        }
        return firstVisiblePosition;
    }

    /**
     * For any other manager type this assumes the last item is visible, returning item count minus
     * one, so the end-of-list check passes for it.
     */
    public static int findLastVisiblePosition(RecyclerView.LayoutManager lm) {

        int lastVisibleItemPosition = 0;

        if (lm instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = ((StaggeredGridLayoutManager) lm);
            int positions[] = new int[slm.getSpanCount()];
            slm.findLastVisibleItemPositions(positions);
            lastVisibleItemPosition = findMax(positions);
        } else {
            lastVisibleItemPosition = lm.getItemCount() - 1;
        }
        return lastVisibleItemPosition;
    }

    /**
     * 在数组中找到最大值
     */
    public static int findMax(int[] lastPositions) {
        // Starts at Integer.MIN_VALUE, so an empty array returns that value; for {7, 9} it returns
        // 9.
        int max = Integer.MIN_VALUE;
        for (int position : lastPositions) {
            max = Math.max(max, position);
        }
        return max;
    }

    /**
     * 在数组中找到最小值
     */
    public static int findMin(int[] lastPositions) {
        // Starts at Integer.MAX_VALUE, so an empty array returns that value; for {4, 5} it returns
        // 4.
        int min = Integer.MAX_VALUE;
        for (int position : lastPositions) {
            min = Math.min(min, position);
        }
        return min;
    }

}

/*
 * Snaps a RecyclerView one page at a time using the support library's pager snapping. It also
 * keeps a reference to the attached list and a page listener that callers set.
 */
package app.audio.mark;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import annotation.Nullable;

public class FeedSnapHelper extends PagerSnapHelper {

    public RecyclerView recyclerView;

    public PageListener pageListener;

    public interface PageListener {
        void onPageSelected(int position);
    }

    public FeedSnapHelper() {
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The field is stored before delegating. Passing null detaches the helper in the base
        // class and also clears this reference.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        return super.onFling(velocityX, velocityY);
    }
}

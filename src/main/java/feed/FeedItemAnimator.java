package feed;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The feed list's item animator: tells the feed page while cards slide out or move up (the float
 * player follows the playing card) and when a removal has finished (the page finds the playing
 * card's view again).
 */
public class FeedItemAnimator extends DefaultItemAnimator {

    public interface Callback {

        void onRecycleViewItemRemoving();

        void onRecycleViewItemRemoveFinished();
    }

    public final Callback callback;

    public FeedItemAnimator(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        super.onRemoveStarting(item);
        callback.onRecycleViewItemRemoving();
    }

    @Override
    public void onMoveStarting(RecyclerView.ViewHolder item) {
        super.onMoveStarting(item);
        callback.onRecycleViewItemRemoving();
    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder item) {
        super.onMoveFinished(item);
        callback.onRecycleViewItemRemoving();
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        callback.onRecycleViewItemRemoveFinished();
    }
}

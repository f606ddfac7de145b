package app.channel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags channels around a channel grid: any direction, no swiping; the adapter decides whether a
 * channel may go to the place it is dragged over. The adapters start a drag themselves (on a long
 * press, or on a touch in edit mode). The dragged channel is shown a little larger.
 */
public class ChannelTouchCallback extends ItemTouchHelper.Callback {

    public static final float DRAG_SCALE = 1.1f;

    public final ItemTouchAdapter adapter;

    public ChannelTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return adapter.onItemMove(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Swiping is switched off (no swipe flags), so no channel is ever swiped away.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        throw new IllegalStateException("channels are not swiped");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setScaleX(DRAG_SCALE);
            viewHolder.itemView.setScaleY(DRAG_SCALE);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);
    }
}

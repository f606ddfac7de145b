/*
 * Runs drag-to-reorder and drag-to-delete for a photo grid through ItemTouchHelper. It reorders or
 * removes entries in the same items list that the PhotoGridAdapter shows, and notifies the adapter
 * after each change. An item is deleted when it is dropped past deleteThreshold, a line near the
 * bottom of the screen. The DragListener, if one is set, is told when to show or hide the item and
 * delete highlights and when a drag ends. Call updateThreshold before any drag; until then
 * deleteThreshold stays 0.
 */
package photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;
import java.util.List;

import app.album.MediaTypeCode;

import app.util6.DisplayUtils;

public class DragCallback extends ItemTouchHelper.Callback {
    public List<MediaTypeCode> items;
    public int dragFlags;
    public int swipeFlags;
    public PhotoGridAdapter adapter;
    public int deleteThreshold;
    public boolean dragging;

    public DragCallback.DragListener dragListener;

    public interface DragListener {
        void setItemHighlight(boolean show);

        void setDeleteHighlight(boolean show);

        void onDragEnd();
    }

    public DragCallback(PhotoGridAdapter adapter, List<MediaTypeCode> items) {
        this.adapter = adapter;
        this.items = items;
    }

    /**
     * The delete line sits 60 dp above the screen bottom. For example, a 1920 px screen at density
     * 3 gives 60 dp = 180 px, so the threshold is 1740.
     */
    public void updateThreshold(Context context) {
        deleteThreshold = DisplayUtils.getScreenHeight(context) - DisplayUtils.dp2px(context,
                60);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every cell after the drag, so the views match the reordered or shortened list.
        adapter.notifyDataSetChanged();
        resetState();

        if (null != dragListener) {
            dragListener.onDragEnd();
        }
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when the held item is released and its settle
        // animation begins. Setting dragging here marks that release, and onChildDraw then either
        // deletes the item or restores its look.
        dragging = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions are set only for a grid. With any other layout manager the flags keep
        // their earlier values, which start at 0 and allow no movement.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT |
                    ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (dragListener == null) {
            return;
        }

        Rect vGlobalVisibleRect = new Rect();
        viewHolder.itemView.getGlobalVisibleRect(vGlobalVisibleRect);
        // Compares the drag offset with the distance from the item's visible bottom down to the
        // delete line. For example, with threshold 1740 and bottom 1200, the item is in the delete
        // zone once dY reaches 540.
        if (dY >= deleteThreshold - vGlobalVisibleRect.bottom) {
            dragListener.setDeleteHighlight(true);
            // While the item is still held, only the delete highlight shows. The item is removed
            // only after release, when dragging is true.
            if (dragging) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                // Removes the entry from the list shared with the adapter, then returns before
                // super, so the hidden view is not drawn at its dragged offset.
                items.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                resetState();
                return;
            }
        } else {
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                dragListener.setItemHighlight(false);
            }
            // After a release outside the delete zone, this undoes the enlarge and fade from
            // onSelectedChanged. Clearing dragging makes the restore animation run only once.
            if (dragging) {
                ((PhotoGridAdapter.PhotoViewHolder) viewHolder).container.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
                dragging = false;
            }
            dragListener.setDeleteHighlight(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // The add tile sits in the last position. Moves onto it or off it report success but leave
        // the list unchanged.
        if (toPosition == items.size() - 1 && target instanceof PhotoGridAdapter.AddViewHolder) {
            return true;
        }
        if (items.size() - 1 == fromPosition && source instanceof PhotoGridAdapter.AddViewHolder) {
            return true;
        }

        // Adjacent swaps shift every item between the two positions by one place. For example,
        // moving 1 to 4 swaps (1,2), then (2,3), then (3,4).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        PhotoGridAdapter.PhotoViewHolder holder = (PhotoGridAdapter.PhotoViewHolder) viewHolder;
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && null != dragListener) {
            // Enlarges the picked cell to 1.15x and fades it to 0.7 alpha. onChildDraw restores
            // both after release.
            holder.container.animate().alpha(.7f).scaleX(1.15f).scaleY(1.15f).setDuration(200).start();
            dragListener.setItemHighlight(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag by itself. A drag has to be started explicitly
        // through the ItemTouchHelper.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Clears both highlights and the release flag, so the next drag starts from a neutral state.
     */
    private void resetState() {
        if (null != dragListener) {
            dragListener.setDeleteHighlight(false);
            dragListener.setItemHighlight(false);
        }

        dragging = false;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }
}

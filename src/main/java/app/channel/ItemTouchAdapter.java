package app.channel;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose items can be dragged to another place: the touch callback asks it to move one.
 */
public interface ItemTouchAdapter {

    /**
     * @return false when the item may not go to toPosition (it stays where it is)
     */
    boolean onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition);
}

/*
 * Backs a grid of channel tiles that can be reordered by dragging and deleted with a close button.
 * The adapter owns the LinkedList of item models. Removal, reordering and setChannels change or
 * replace that list, notify the RecyclerView and report the current list to the listener with
 * force false. Edit mode is a static flag shared by all instances and toggled by the fragment.
 * Long-pressing a tile outside edit mode turns the flag on and starts a drag through the
 * ItemTouchHelper given to setTouchHelper.
 */
package app.channel2;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.channel.ItemTouchAdapter;

import com.kg.v1.index.custom.MenuChannelItem;

import java.util.Collections;
import java.util.LinkedList;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 用户频道列表的adapter，支持拖拽排序和删除.
 */
public class UserChannelAdapter extends RecyclerView.Adapter<UserChannelAdapter.ChannelViewHolder>
        implements ItemTouchAdapter {

    /**
     * Must be set through setTouchHelper before a long press, because onLongClick calls startDrag
     * on it.
     */
    public ItemTouchHelper touchHelper;

    public RecyclerView recyclerView;
    /**
     * trigger.
     */
    public ChannelChangeListener listener;
    /**
     * 是否允许编辑.
     */
    public static boolean editMode;
    public String tag = "UserChannelAdapter";
    /**
     * 频道列表.
     */
    public LinkedList<MenuChannelItem.ItemModel> channels = new LinkedList<>();
    /**
     * The long-click handler uses it to switch edit mode, so the fragment's button text and save
     * step follow the flag.
     */
    public final UserChannelFragment fragment;

    /**
     * channel change listener.
     */
    public interface ChannelChangeListener {

        /**
         * 频道编辑后改变.
         *
         * @param force 是否强制变更，还是暂时等待提交
         */
        void onChannelsChanged(LinkedList<MenuChannelItem.ItemModel> items, boolean force);

    }

    /**
     * @param fragment
     */
    public UserChannelAdapter(UserChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * 删除一项.
     *
     * @param pos
     */
    public void removeItem(int pos) {
        // -1 is RecyclerView's no-position value and is ignored. Other out-of-range values would
        // throw from LinkedList.remove.
        if (pos == -1) {
            return;
        }
        channels.remove(pos);
        notifyItemRemoved(pos);

        notifyDataSetChanged();
        if (listener != null) {
            // Passes the same list object the adapter keeps, so later edits show through the
            // reference the listener received.
            listener.onChannelsChanged(channels, false);
        }
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // Applied on each bind, so a recycled view picks up the current skin.
        SkinManager.getInstance().applySkin(holder.channelItem, true);
        // Reads getAdapterPosition rather than the position argument. The listeners below also
        // read it when their event fires, so they act on the tile's current slot after moves.
        holder.bindModel(channels.get(holder.getAdapterPosition()));
        holder.channelItem.setEditMode(editMode);
        // touch listener.
        holder.channelItem.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (editMode && (event.getAction() == MotionEvent.ACTION_DOWN
                                || touchHelper != null)) {
                            touchHelper.startDrag(holder);
                        }
                        // Restores full size when the finger lifts, in case the tile's scale
                        // changed during the touch.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            holder.itemView.setScaleX(1);
                            holder.itemView.setScaleY(1);
                        }
                        // Returning false leaves the event unconsumed, so the view's own handling,
                        // including the long click below, still runs.
                        return false;
                    }
                });
        // add long click event.
        holder.channelItem.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Outside edit mode a long press disables the tile, turns edit mode on
                        // through the fragment and starts dragging this tile at once. In edit mode
                        // it returns false, so the press is not consumed.
                        if (!editMode) {
                            v.setEnabled(false);
                            fragment.toggleEditMode();
                            touchHelper.startDrag(holder);
                        } else {
                            return false;
                        }
                        return true;
                    }
                });

        holder.channelItem.setOnCloseListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position is read at click time, so an unbound or stale holder is
                            // ignored instead of removing the wrong index.
                            if (holder.getAdapterPosition() >= channels.size()
                                    || holder.getAdapterPosition() == -1) {
                                return;
                            }
                            removeItem(holder.getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MenuChannelItem channelItem = new MenuChannelItem(parent.getContext());
        DebugLog.e(tag, "UserChannelAdapter.onCreateViewHolder");
        return new ChannelViewHolder(channelItem);
    }

    /**
     * 更新数据.
     *
     * @param tmpChannels .
     */
    public void setChannels(LinkedList<MenuChannelItem.ItemModel> tmpChannels) {
        // Keeps the caller's list object, not a copy. The fragment passes its own field here, so
        // moves and removals done in place are seen by both.
        this.channels = tmpChannels;

        notifyDataSetChanged();

        if (listener != null) {
            listener.onChannelsChanged(tmpChannels, false);
        }
    }

    /**
     * call from touchHelper.
     *
     * @param viewHolder
     * @param fromPosition
     * @param toPosition
     * @return
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        // 不允许移到头部
        if (channels.get(toPosition).disabledFlag == 1) {
            // Refuses a move onto a tile with disabledFlag 1. In the fragment's sample data these
            // are the first three tiles.
            return false;
        }

        try {
            // Adjacent swaps shift the items in between so the list matches notifyItemMoved.
            // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), leaving the moved item at 4 and the
            // items from 2 to 4 one slot earlier.
            if (fromPosition < toPosition) {

                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(channels, i, i + 1);
                }
            } else {

                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(channels, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            if (listener != null) {
                listener.onChannelsChanged(channels, false);
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 设置toucHelper.
     *
     * @param helper
     */
    public void setTouchHelper(ItemTouchHelper helper) {
        touchHelper = helper;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * channel view holder.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        /**
         * channel item view.
         */
        public MenuChannelItem channelItem;

        public ChannelViewHolder(MenuChannelItem item) {
            super(item);
            this.channelItem = item;
        }

        /**
         * @param model
         */
        public void bindModel(MenuChannelItem.ItemModel model) {
            channelItem.setItemModel(model);
        }
    }
}

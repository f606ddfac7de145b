package app.channel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.IndexPagerUpdateEvent;
import com.kg.v1.index.custom.MenuChannelItem;

import java.util.Collections;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

/**
 * "My channels" of the channel manager, in the order of the home channel strip. Out of edit mode
 * a tap opens that channel on the home strip and closes the manager, a long press enters edit mode
 * and starts dragging. In edit mode channels are dragged to another place (not onto a fixed one,
 * disabledFlag 1) and the close mark moves a channel down to the other channels.
 */
public class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.ChannelViewHolder> implements ItemTouchAdapter {

    /**
     * Shared by every instance: the manager shows one edit state.
     */
    public static boolean editMode;

    public final IndexMenuFragment fragment;
    public LinkedList<MenuChannelItem.ItemModel> items = new LinkedList<>();
    public ItemTouchHelper touchHelper;
    public RecyclerView recyclerView;
    public OtherChannelAdapter otherAdapter;

    public MyChannelAdapter(IndexMenuFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(LinkedList<MenuChannelItem.ItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void attachTouchHelper(ItemTouchHelper helper) {
        this.touchHelper = helper;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOtherAdapter(OtherChannelAdapter otherAdapter) {
        this.otherAdapter = otherAdapter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A channel added from the other channels goes to the end.
     */
    public void addItem(MenuChannelItem.ItemModel model) {
        model.addFlag = 0;
        items.add(model);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Moves the channel at pos down to the other channels; a fixed channel stays.
     */
    public void removeItem(int pos) {
        if (pos < 0 || pos >= items.size() || items.get(pos).disabledFlag == 1) {
            return;
        }
        MenuChannelItem.ItemModel model = items.remove(pos);
        notifyItemRemoved(pos);
        if (otherAdapter != null) {
            otherAdapter.addItem(model);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(new MenuChannelItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        SkinManager.getInstance().applySkin(holder.channelItem, true);
        final MenuChannelItem.ItemModel model = items.get(position);
        holder.channelItem.setItemModel(model);
        holder.channelItem.setEditMode(editMode);
        holder.channelItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editMode && event.getAction() == MotionEvent.ACTION_DOWN
                        && model.disabledFlag != 1 && touchHelper != null) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
        holder.channelItem.setOnLongClickListener(model.disabledFlag == 1 ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editMode) {
                    return false;
                }
                fragment.toggleEditMode();
                if (touchHelper != null) {
                    touchHelper.startDrag(holder);
                }
                return true;
            }
        });
        holder.channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    return;
                }
                IndexPagerUpdateEvent event = new IndexPagerUpdateEvent();
                event.mSelectedId = model.extra;
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
            }
        });
        holder.channelItem.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(holder.getAdapterPosition());
            }
        });
    }

    /**
     * A fixed channel (disabledFlag 1) keeps its place: nothing is moved onto it.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()
                || items.get(toPosition).disabledFlag == 1) {
            return false;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final MenuChannelItem channelItem;

        public ChannelViewHolder(MenuChannelItem item) {
            super(item);
            this.channelItem = item;
        }
    }
}

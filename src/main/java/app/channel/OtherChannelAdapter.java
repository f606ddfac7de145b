package app.channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.index.custom.MenuChannelItem;

import java.util.LinkedList;

import org.solvetra.qskinloader.SkinManager;

/**
 * The channels of the channel manager that are not on the home strip: a tap adds one to the end of
 * "my channels". The manager hides the section's title while the list is empty.
 */
public class OtherChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.ChannelViewHolder> {

    /**
     * Told when the list becomes empty or gets its first channel again.
     */
    public interface ChangeListener {

        void onHidden();

        void onShown();
    }

    /**
     * Shared by every instance, like {@link MyChannelAdapter#editMode}.
     */
    public static boolean editMode;

    public final IndexMenuFragment fragment;
    public LinkedList<MenuChannelItem.ItemModel> items = new LinkedList<>();
    public MyChannelAdapter myAdapter;
    public ChangeListener changeListener;

    public OtherChannelAdapter(IndexMenuFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(LinkedList<MenuChannelItem.ItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setMyAdapter(MyChannelAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A channel removed from "my channels" comes first here.
     */
    public void addItem(MenuChannelItem.ItemModel model) {
        model.addFlag = 1;
        items.addFirst(model);
        notifyItemInserted(0);
        if (items.size() == 1 && changeListener != null) {
            changeListener.onShown();
        }
    }

    /**
     * Adds the channel at pos to "my channels".
     */
    public void addToMine(int pos) {
        if (pos < 0 || pos >= items.size() || myAdapter == null) {
            return;
        }
        MenuChannelItem.ItemModel model = items.remove(pos);
        notifyItemRemoved(pos);
        model.newFlag = 0;
        myAdapter.addItem(model);
        if (items.isEmpty() && changeListener != null) {
            changeListener.onHidden();
        }
    }

    @Override
    public MyChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyChannelAdapter.ChannelViewHolder(new MenuChannelItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final MyChannelAdapter.ChannelViewHolder holder, int position) {
        SkinManager.getInstance().applySkin(holder.channelItem, true);
        holder.channelItem.setItemModel(items.get(position));
        holder.channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToMine(holder.getAdapterPosition());
            }
        });
    }
}

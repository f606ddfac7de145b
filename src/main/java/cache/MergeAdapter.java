/*
 * Lays several adapters end to end in one list. getItemCount sums the parts. getItemViewType and
 * onBindViewHolder walk the parts, subtracting each part's count until the position falls inside
 * one. A part's index is folded into its view type so that onCreateViewHolder can find the part
 * again. Any change a part reports refreshes the whole merged list.
 */
package cache;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in one RecyclerView (a header list above a book list).
 * Each part's view types are kept apart by an offset of 1000 per part; a change in a part
 * refreshes the whole list.
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_STEP = 1000;

    /**
     * Parts go in list order. Only parts added through addAdapter have the observer registered.
     */
    public final List<RecyclerView.Adapter> adapters = new ArrayList<>();

    /**
     * Any range change forces a full refresh, because part-local positions would first have to be
     * shifted by the counts of the earlier parts.
     */
    public final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /** A part that is one fixed view (a page's header). */
    public void addView(final View view) {
        addAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // the view shows itself as it is
            }

            @Override
            public int getItemCount() {
                // The wrapped view always fills exactly one row.
                return 1;
            }
        });
    }

    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            RecyclerView.Adapter adapter = adapters.get(i);
            if (position < adapter.getItemCount()) {
                // For example, part 1 with local type 3 gives 1003. Local types must stay between
                // 0 and 999, or decoding picks the wrong part.
                return i * TYPE_STEP + adapter.getItemViewType(position);
            }
            // For example, position 5 with a first part of 2 items becomes local position 3 in the
            // next part.
            position -= adapter.getItemCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reverses the encoding: 1003 / 1000 gives part 1, and 1003 % 1000 gives local type
        // 3.
        return adapters.get(viewType / TYPE_STEP).onCreateViewHolder(parent, viewType % TYPE_STEP);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            // A position past the last part falls through, and nothing is bound.
            position -= adapter.getItemCount();
        }
    }
}

/*
 * Wraps another RecyclerView adapter and, when enabled, appends one extra row showing a fixed
 * footer view after all of that adapter's items. Every position before the footer goes straight to
 * the wrapped adapter. A registered observer forwards the wrapped adapter's change events so this
 * adapter's positions stay in sync. setWrappedAdapter must be called before the list asks for
 * counts or view types.
 */
package app.widget.footer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the footer; the wrapped adapter must not return this value for its own rows.
     */
    public static final int footerViewType = Integer.MAX_VALUE;
    public View footerView;
    public RecyclerView.Adapter wrappedAdapter;
    public boolean hasFooter;
    /**
     * Positions can be forwarded unchanged because the footer sits after every wrapped item. Moves
     * are reported as a full refresh.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            notifyItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeMoved(int start, int end, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyItemRangeRemoved(start, count);
        }
    };

    public FooterAdapter(View footerView) {
        this.footerView = footerView;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        // Toggling the footer changes the item count, hence the full refresh.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int itemCount = wrappedAdapter.getItemCount();
        if (hasFooter) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 wrapped items and a footer, the count is 11 and only position 10 is the footer.
        if (hasFooter && position == getItemCount() - 1) {
            return footerViewType;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer view is shown as given; nothing is bound into it.
        if (getItemViewType(position) == footerViewType) {
            return;
        }

        //noinspection unchecked
        wrappedAdapter.onBindViewHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the single shared
            // footer view.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        //noinspection unchecked
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

}

/*
 * Keeps two lists of ItemView objects, active and recycled, and hands out reusable items for
 * adapter positions. obtainView prefers a recycled item already holding the requested position,
 * else takes an active item whose view type matches the adapter's type for that position, and
 * removes the returned item from the active list. recycleView and addActiveView add items without
 * creating duplicates, and obtainView returns null until an adapter is set.
 */
package app.timeline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kg.v1.view.xrecycler_view.core.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemViewPool {
    @NonNull
    public List<ItemView> activeViews = new ArrayList();
    @NonNull
    public List<ItemView> recycledViews = new ArrayList();
    @Nullable
    public XRecyclerView.Adapter adapter;

    public ItemViewPool() {
    }

    public final void setActiveViews(@NonNull List<ItemView> activeViews) {
        this.activeViews = activeViews;
    }

    @NonNull
    public final List<ItemView> getActiveViews() {
        return this.activeViews;
    }

    @NonNull
    public final List<ItemView> getRecycledViews() {
        return this.recycledViews;
    }

    @Nullable
    public final XRecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    public final void setRecycledViews(@NonNull List<ItemView> recycledViews) {
        this.recycledViews = recycledViews;
    }

    public final void setAdapter(@NonNull XRecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public final void setNullableAdapter(@Nullable XRecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Nullable
    public final ItemView obtainView(int position) {
        final XRecyclerView.Adapter adapter = this.adapter;
        // Without an adapter there is no view type to compare, so nothing is returned even when a
        // recycled item matches by position.
        if (adapter == null) return null;
        ItemView retView;
        final Iterable recycledViews = this.recycledViews;
        ItemView view = null;
        if (recycledViews != null) {
            final ArrayList list = new ArrayList();
            final Iterator iterator = recycledViews.iterator();
            while (iterator.hasNext()) {
                final Object element = iterator.next();
                final ItemView item = (ItemView) element;
                // Exact position match: with recycled items at positions 3 and 5, obtainView(5)
                // returns the one at 5, while obtainView(7) falls through to the active list.
                final boolean samePosition = item.getMPosition() == position;
                if (samePosition) {
                    list.add(element);
                }
            }
            final List found = !list.isEmpty() ? list : null;
            if (found != null) {
                // First match in list order wins; a recycled match stays in recycledViews.
                view = (ItemView) found.get(0);
            }
        }
        retView = view;
        if (retView == null) {
            final Iterable activeViews = this.activeViews;
            view = null;
            if (activeViews != null) {
                final List filted1 = new ArrayList();
                final Iterator iterator = activeViews.iterator();
                while (iterator.hasNext()) {
                    final Object element = iterator.next();
                    final ItemView item = (ItemView) element;
                    // Active items match by type, not position, so the returned item keeps its old
                    // position until the caller sets a new one; the adapter is queried once per
                    // element.
                    final boolean sameViewType = adapter.getItemViewType(position) == item.getMViewType();
                    if (sameViewType) {
                        filted1.add(element);
                    }
                }

                final List found = !filted1.isEmpty() ? filted1 : null;
                if (found != null) {
                    view = (ItemView) found.get(0);
                }
            }

            retView = view;
        }

        // Only the active list is updated, so an active item handed out is not offered again by
        // the type search.
        if (retView != null && this.activeViews.contains(retView)) {
            this.activeViews.remove(retView);
        }

        return retView;
    }

    public final void recycleView(@NonNull ItemView itemView) {
        // ItemView does not override equals, so for plain ItemView instances contains checks for
        // the same object.
        if (!this.recycledViews.contains(itemView)) {
            this.recycledViews.add(itemView);
        }

    }

    public final void addActiveView(@NonNull ItemView itemView) {
        if (!this.activeViews.contains(itemView)) {
            this.activeViews.add(itemView);
        }

    }
}

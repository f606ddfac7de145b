/*
 * RecyclerView adapter over its own ArrayList of items, with view creation, binding and view types
 * delegated to an ItemRenderer. Each holder's item view uses the adapter as click listener and
 * carries its bound position as a tag; onClick reads that tag, looks up the item and forwards it
 * to the OnItemClickListener. The ListOperations methods edit the list and then call
 * notifyDataSetChanged, while the public insertItemAt edits without notifying. Positions that are
 * negative or not below the current size mean append.
 */
package app.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import listmodel.ListOperations;

public class ListAdapter2<T>
      extends RecyclerView.Adapter<ListAdapter2.ItemViewHolder>
      implements
      View.OnClickListener,
      ListOperations<T> {
   /**
    * 添加到列表的最后
    */
   public static final int APPEND_POSITION = -1;

   public static class ItemViewHolder extends RecyclerView.ViewHolder {
      public ItemViewHolder(View itemView, View.OnClickListener clickListener) {
         super(itemView);

         itemView.setOnClickListener(clickListener);
      }

      /**
       * Rewritten on every bind; onClick unboxes this tag back to an int.
       */
      public void setPosition(int position) {
         itemView.setTag(position);
      }
   }

   public static abstract class ItemRenderer<E> {
      public abstract View createView(ViewGroup parent, int viewType);

      public abstract void bindView(View view, int viewType, E item, int position);

      /**
       * A default of 0 for every item means a single view type unless overridden.
       */
      public int getViewType(E item, int position) {
         return 0;
      }
   }

   /**
    * The setters copy elements into this list, but getItems hands out the list itself, so changes
    * made through it skip notification.
    */
   public List<T>            items        = new ArrayList<>();
   public ItemRenderer<T>    itemRenderer;
   public OnItemClickListener<T> onItemClickListener;

   public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
   }

   public ListAdapter2(List<T> items, ItemRenderer<T> renderer) {
      replaceItems(items);
      this.itemRenderer = renderer;
   }

   private void replaceItems(List<T> newItems) {
      // Without this identity check, passing the list from getItems would clear it before addAll
      // and leave the adapter empty.
      if (items == newItems) {
         return;
      }

      items.clear();
      if (isEmptyCollection(newItems)) {
         return;
      }

      items.addAll(newItems);
   }

   @Override
   public void setItems(List<T> newItems) {
      replaceItems(newItems);
      notifyDataSetChanged();
   }

   public List<T> getItems() {
      return items;
   }

   public T getItem(int position) {
      // Returns null for an empty list or a position past the end; a negative position is not
      // checked and reaches items.get, which throws.
      if (isEmptyCollection(items) || position > items.size() - 1) {
         return null;
      }
      return items.get(position);
   }

   @Override
   public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = itemRenderer.createView(parent, viewType);
      return new ItemViewHolder(view, this);
   }

   @Override
   public void onBindViewHolder(ItemViewHolder holder, int position) {
      holder.setPosition(position);
      // Passes the type the holder was created for, as chosen by getItemViewType.
      itemRenderer.bindView(holder.itemView, holder.getItemViewType(), getItem(position), position);
   }

   @Override
   public int getItemViewType(int position) {
      return itemRenderer.getViewType(getItem(position), position);
   }

   @Override
   public int getItemCount() {
      return items == null ? 0 : items.size();
   }

   @Override
   public void setItem(T item) {
      setSingleItem(item);
      notifyDataSetChanged();
   }

   private void setSingleItem(T item) {
      items.clear();
      // A null item leaves the list empty rather than holding a null entry.
      if (item == null) {
         return;
      }

      items.add(item);
   }

   private boolean isEmptyCollection(Collection<?> collection) {
      return collection == null || collection.isEmpty();
   }

   @Override
   public void remove(int position) {
      removeItem(position);
      notifyDataSetChanged();
   }

   private T removeItem(int position) {
      // No append handling here: an index outside the list throws from ArrayList.remove.
      return items.remove(position);
   }

   @Override
   public void replace(T item, int position) {
      replaceItemAt(item, position);
      notifyDataSetChanged();
   }

   @Override
   public void addAll(List<T> elements) {
      addAllAt(elements, APPEND_POSITION);
   }

   @Override
   public void clear() {
      items.clear();
      notifyDataSetChanged();
   }

   @Override
   public void add(T element, int position) {
      insertItemAt(element, position);
      notifyDataSetChanged();
   }

   @Override
   public void addAllAt(List<T> elements, int position) {
      addItemsAt(elements, position);
      notifyDataSetChanged();
   }

   @Override
   public void add(T element) {
      add(element, APPEND_POSITION);
   }

   @Override
   public void remove(T element) {
      // Removes only the first element equal to the argument; removeItems below removes every
      // match.
      items.remove(element);
      notifyDataSetChanged();
   }

   @Override
   public boolean contains(T element) {
      return items.contains(element);
   }

   @Override
   public void onClick(View view) {
      if (onItemClickListener == null) {
         return;
      }

      int position = (int) view.getTag();
      T item = getItem(position);

      // The view type is recomputed from the renderer for the current item rather than read from
      // the holder.
      onItemClickListener.onItemClick(view, getItemViewType(position), item, position);
   }

   public static interface OnItemClickListener<E> {
      void onItemClick(View view, int viewType, E item, int position);
   }

   public boolean insertItemAt(T item, int position) {
      if (isAppendPosition(position)) {
         // Returns the list's result but does not notify; the ListOperations callers notify
         // afterwards.
         return items.add(item);
      } else {
         items.add(position, item);
         return true;
      }
   }

   @Override
   public void insertEntries(List<Entry<T>> entries) {
      if (isEmptyCollection(entries)) {
         return;
      }

      // Entries apply in order and each shifts later indexes, e.g. [X] with (A,0) then (B,0)
      // becomes [B,A,X].
      for (Entry<T> entry : entries) {
         insertItemAt(entry.item, entry.position);
      }

      notifyDataSetChanged();
   }

   @Override
   public void replaceEntries(List<Entry<T>> entries) {
      if (isEmptyCollection(entries)) {
         return;
      }

      // Each entry is removed and then reinserted; at the last index the shrunken list turns the
      // position into an append, so [A,B,C] with (D,2) still ends as [A,B,D].
      for (Entry<T> entry : entries) {
         replaceItemAt(entry.item, entry.position);
      }

      notifyDataSetChanged();
   }

   @Override
   public void removeItems(List<T> elements) {
      if (isEmptyCollection(elements)) {
         return;
      }

      items.removeAll(elements);
      notifyDataSetChanged();
   }

   private void replaceItemAt(T item, int position) {
      removeItem(position);
      insertItemAt(item, position);
   }

   private boolean addItemsAt(List<T> elements, int position) {
      if (isEmptyCollection(elements)) {
         return false;
      }

      if (isAppendPosition(position)) {
         return items.addAll(elements);
      } else {
         return items.addAll(position, elements);
      }
   }

   private boolean isAppendPosition(int position) {
      return position == APPEND_POSITION || position < 0 || position >= getItemCount();
   }
}

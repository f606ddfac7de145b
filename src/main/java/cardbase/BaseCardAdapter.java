package cardbase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelteno.card.CardDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a card list: each item's card type (its ordinal) is the view type, the
 * CardViewCreator builds the card view for a type, and every bound card gets the list's
 * CardEventListener. D is the card data, P the event data the cards report.
 */
public class BaseCardAdapter<D extends CardDataItem, P> extends RecyclerView.Adapter<BaseCardAdapter.CardViewHolder<D, P>> {

    public final Context context;

    public final CardEventListener<D, P> listener;

    public final CardViewCreator<D, P> factory;

    public final List<D> items = new ArrayList<>();

    public BaseCardAdapter(Context context, CardEventListener<D, P> listener, CardViewCreator<D, P> factory) {
        this.context = context;
        this.listener = listener;
        this.factory = factory;
    }

    /** Holds one card view; the card itself is the holder's item view. */
    public static class CardViewHolder<D, P> extends RecyclerView.ViewHolder {

        public final CardItemHolder<D, P> card;

        public CardViewHolder(CardItemHolder<D, P> card) {
            super(card.getView());
            this.card = card;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = items.get(position).getCardType();
        if (type instanceof Enum) {
            return ((Enum<?>) type).ordinal();
        }
        return type instanceof Integer ? (Integer) type : 0;
    }

    @Override
    public CardViewHolder<D, P> onCreateViewHolder(ViewGroup parent, int viewType) {
        CardItemHolder<D, P> card = factory.createCard(parent.getContext(), viewType);
        if (card == null) {
            throw new IllegalStateException("no card view for view type " + viewType);
        }
        View view = card.getView();
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        card.setCardEventListener(listener);
        return new CardViewHolder<>(card);
    }

    @Override
    public void onBindViewHolder(CardViewHolder<D, P> holder, int position) {
        D item = items.get(position);
        item.setPosition(position);
        holder.card.updateCardData(item);
    }

    @Override
    public void onViewRecycled(CardViewHolder<D, P> holder) {
        if (holder.card instanceof CardRecyclable) {
            ((CardRecyclable) holder.card).recycle();
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getDataCount() {
        return items.size();
    }

    /** The adapter's own list: changes to it show after notifyDataSetChanged. */
    public List<D> getDataList() {
        return items;
    }

    public List<D> getItems() {
        return items;
    }

    public D getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Appends the cards at the end of the list. */
    public void addData(List<D> data) {
        addData(data, false);
    }

    /** Adds the cards at the top (atTop, for pull-down loading) or at the end. */
    public void addData(List<D> data, boolean atTop) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (atTop) {
            items.addAll(0, data);
            notifyItemRangeInserted(0, data.size());
        } else {
            int start = items.size();
            items.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    /** Adds one card at the top (atTop) or at the end. */
    public void addItem(D data, boolean atTop) {
        if (data != null) {
            addData(java.util.Collections.singletonList(data), atTop);
        }
    }

    /** Puts the card at position (clamped to the list), the cards from there moving down one. */
    public void insertItem(D data, int position) {
        if (data == null) {
            return;
        }
        int index = Math.max(0, Math.min(position, items.size()));
        items.add(index, data);
        notifyItemInserted(index);
    }

    /** Shows exactly these cards. */
    public void replaceData(List<D> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The first card whose view type (its card type's number) is cardType, or null. */
    public D findCardByType(int cardType) {
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == cardType) {
                return items.get(i);
            }
        }
        return null;
    }

    public void removeCard(CardDataItem card) {
        int index = items.indexOf(card);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Removes the card, found in the list by equality. */
    public void removeItem(CardDataItem card) {
        removeItem(items.indexOf(card));
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearData() {
        clear();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}

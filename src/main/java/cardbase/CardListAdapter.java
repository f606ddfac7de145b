package cardbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelteno.card.CardDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of a card list: each item's card type (its ordinal) is the view type, the
 * CardViewCreator builds a card view for a type the first time, and ListView hands that view back
 * as convertView for later items of the same type. D is the card data, P the event data.
 */
public abstract class CardListAdapter<D extends CardDataItem, P> extends BaseAdapter {

    public final Context context;

    public CardEventListener<D, P> listener;

    public final CardViewCreator<D, P> factory;

    public final List<D> items = new ArrayList<>();

    public CardListAdapter(Context context, CardEventListener<D, P> listener, CardViewCreator<D, P> factory) {
        this.context = context;
        this.listener = listener;
        this.factory = factory;
    }

    /** Called for every item as its card is bound, after the card shows the item. */
    public abstract void onBindItem(D item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, factory.getCardTypeCount());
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
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItemHolder<D, P> card = null;
        if (convertView instanceof CardItemHolder) {
            card = (CardItemHolder<D, P>) convertView;
        } else if (convertView != null && convertView.getTag() instanceof CardItemHolder) {
            card = (CardItemHolder<D, P>) convertView.getTag();
        }
        if (card == null) {
            card = factory.createCard(parent.getContext(), getItemViewType(position));
            if (card == null) {
                throw new IllegalStateException("no card view for view type " + getItemViewType(position));
            }
            card.setCardEventListener(listener);
            card.getView().setTag(card);
        }
        D item = items.get(position);
        item.setPosition(position);
        card.updateCardData(item);
        onBindItem(item, position);
        return card.getView();
    }

    /** The item at that position, or null outside the list. */
    public D getDataItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The adapter's own list: changes to it show after notifyDataSetChanged. */
    public List<D> getDataList() {
        return items;
    }

    public List<D> getItems() {
        return items;
    }

    /** Adds the cards at the end. */
    public void appendData(List<D> data) {
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            updateItemPositions();
            notifyDataSetChanged();
        }
    }

    /** Gives every item its index in the list as its position. */
    public void updateItemPositions() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            updateItemPositions();
            notifyDataSetChanged();
        }
    }

    public void removeItem(D item) {
        if (items.remove(item)) {
            updateItemPositions();
            notifyDataSetChanged();
        }
    }

    public void removeCard(D item) {
        removeItem(item);
    }

    public void removeData(D item) {
        removeItem(item);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
    /** Shows no cards any more. */
    public void clearData() {
        clear();
    }

    /** Adds the cards at the top (atTop, a pull-down refresh) or at the end. */
    public void addData(List<D> data, boolean atTop) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (atTop) {
            items.addAll(0, data);
            updateItemPositions();
            notifyDataSetChanged();
        } else {
            appendData(data);
        }
    }

    /** The listener that handles the cards' clicks and events; the list tells it when it goes away. */
    public CardEventListener<D, P> getController() {
        return listener;
    }

    /** The list's views are gone: lets go of the cards. */
    public void release() {
        items.clear();
    }
}

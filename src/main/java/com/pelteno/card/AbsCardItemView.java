package com.pelteno.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cardbase.CardEventListener;
import cardbase.CardItemHolder;

/**
 * Base of the card views of the lists: D is the card data it draws, P the event data it reports.
 * The constructor inflates getLayoutResourceId into the card and calls initViews; the adapter hands
 * the data in through updateCardData (kept in cardDataItem, then bindData draws it) and the clicks
 * of child views that use the card as their OnClickListener arrive in onClick2.
 */
public abstract class AbsCardItemView<D, P> extends RelativeLayout implements CardItemHolder<D, P>,
        View.OnClickListener {

    /** The data the card was last given, null until the first bind. */
    public D cardDataItem;

    /** Where the card reports clicks and other events; null until the adapter sets it. */
    public CardEventListener<D, P> cardEventListener;

    private final SparseArray<View> cachedViews = new SparseArray<>();

    public AbsCardItemView(Context context) {
        this(context, null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // runs before the subclass's field initializers, like the other card bases of the tree
        int layoutId = getLayoutResourceId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
        }
        initViews();
    }

    /** The layout the card inflates into itself; 0 for a card that builds its views in code. */
    public abstract int getLayoutResourceId();

    /** Looks up the child views once, right after the layout is inflated. */
    public abstract void initViews();

    /** A click on a child view that has this card as its OnClickListener. */
    public abstract void onClick2(View view);

    @Override
    public void onClick(View view) {
        onClick2(view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public D getCardDataItem() {
        return cardDataItem;
    }

    @Override
    public void updateCardData(D data) {
        cardDataItem = data;
        bindData(data);
    }

    @Override
    public void setCardEventListener(CardEventListener<D, P> listener) {
        this.cardEventListener = listener;
    }

    /** Hands an event of this card, with the card's data, to the list's listener. */
    public void postCardEvent(P eventData) {
        if (cardEventListener != null) {
            cardEventListener.onItemClick(cardDataItem, eventData);
        }
    }

    /** The child with that id, looked up once and then kept. */
    public View findCachedView(int id) {
        View view = cachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cachedViews.put(id, view);
            }
        }
        return view;
    }

    @Override
    public Object sendCommand(int command, Object... args) {
        return onExtraCommand(command, args);
    }

    @Override
    public void dispatchAction(int action, Object... args) {
        sendComment(action, args);
    }

    /** An action's entry on the card: the play cards override it (follow state, like and comment counts), then pass it on to onExtraEvent. */
    public Object sendComment(int action, Object... args) {
        return onExtraEvent(action, args);
    }

    @Override
    public void onDeliver(int type, Object... args) {
        onExtraCommand(type, args);
    }

    @Override
    public void update(int what) {
        onExtraCommand(what);
    }

    /** A numbered command from the list; a card that knows the number answers it, others return null. */
    public Object onExtraCommand(int command, Object... args) {
        return null;
    }

    /** A numbered action from the list (comments, follow state, ...); cards that know it carry it out. */
    public Object onExtraEvent(int what, Object... args) {
        return null;
    }

    /** The view is leaving the list (recycled or detached): a card lets go of what the bind took. */
    public void onUnbind() {
        // nothing is held by the base card; subclasses release their own bindings
    }

    /** The list goes away: the card lets go of what its bind took. */
    public void recycle() {
        onUnbind();
    }
}

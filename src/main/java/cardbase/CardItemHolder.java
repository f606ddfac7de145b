package cardbase;

import android.view.View;

/**
 * A card view as its list sees it: it binds card data D and reports events with data P to its
 * CardEventListener. The list talks to a bound card through numbered commands (sendCommand,
 * dispatchAction, onDeliver, update), whose numbers each card type defines.
 */
public interface CardItemHolder<D, P> {

    View getView();

    void bindData(D data);

    D getCardDataItem();

    void updateCardData(D data);

    void setCardEventListener(CardEventListener<D, P> listener);

    /** A command from the list to the card; returns the card's answer, or null. */
    Object sendCommand(int command, Object... args);

    /** An action the list asks the card to carry out (follow state, comments, ...). */
    void dispatchAction(int action, Object... args);

    /** Data the list hands on to the card after the card was bound. */
    void onDeliver(int type, Object... args);

    void update(int what);
}

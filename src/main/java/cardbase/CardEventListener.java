package cardbase;

import android.support.v4.app.Fragment;

/**
 * Receives what the cards of a list report (clicks and other card events): D is the card data, P
 * the event data a card sends with it.
 */
public interface CardEventListener<D, P> {

    /** The fragment the list lives in, for starting pages and dialogs from it; may be null. */
    Fragment getAttachFragment();

    void onItemClick(D dataItem, P eventData);

    /** The list is going away: a listener that holds pages, players or requests lets go of them. */
    default void onDestroy() {
        // a listener that holds nothing has nothing to let go of
    }
}

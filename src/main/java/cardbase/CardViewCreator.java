package cardbase;

import android.content.Context;

/**
 * Builds the card view for an adapter view type: the list adapters ask it for a new holder when
 * the RecyclerView or ListView needs a view of that type. D is the card data, P the event data the
 * card reports.
 */
public interface CardViewCreator<D, P> {

    /** A new card view for the view type, or null when the creator has no view for it. */
    CardItemHolder<D, P> createCard(Context context, int type);

    /** How many view types the creator can build (a ListView adapter reports it as its type count). */
    int getCardTypeCount();
}

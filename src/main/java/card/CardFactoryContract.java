package card;

import android.content.Context;
import android.view.View;

/**
 * The card list's parts: the page that hosts the list, a card view, and the factory that builds a card view
 * for a card type.
 */
public interface CardFactoryContract {

    /** The page hosting a card list: a card hands it its events (a command and its parameter). */
    interface ListPageCallback {
        void onItemEvent(int cmd, Object param);
    }

    /** One card of the list, bound to its item's data. */
    interface CardView<D> {
        void setBaseListImpl(ListPageCallback listener);

        View getView();

        void bindData(D data);
    }

    /** Builds the card view for a card type (null for a type it does not know). */
    interface CardFactory<D, V extends CardView> {
        int getFactoryType();

        V createCardView(Context context, int type);
    }
}

package card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kg.v1.adapter.RecyclerListAdapter;

import java.util.List;

/**
 * A card list's adapter: it is given the items and the factory that builds their cards; a card's holder
 * keeps the card view, and the list's header and footer have holders of their own.
 */
public abstract class BaseCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setData(List<CardData> items);

    public abstract void setCardFactory(CardFactoryContract.CardFactory cardFactory);

    /** Holds one card: the card's view is the holder's item view. */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public final CardFactoryContract.CardView cardView;

        public CardViewHolder(CardFactoryContract.CardView cardView) {
            super(cardView.getView());
            this.cardView = cardView;
        }

        public CardFactoryContract.CardView getCardView() {
            return cardView;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The footer below the cards: shown while more can be or is being loaded or none is left, hidden when GONE. */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        public void updateLoadState(RecyclerListAdapter.ELoadState state) {
            itemView.setVisibility(state == RecyclerListAdapter.ELoadState.GONE ? View.GONE : View.VISIBLE);
        }
    }
}

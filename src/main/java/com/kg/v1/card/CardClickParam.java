package com.kg.v1.card;

import app.card.click.CardViewData;
import app.home.feed.CardItemView;

/**
 * The event a card or a page part reports to a BaseCardEventListener: a CardViewData read under
 * the names those listeners use (the sending view, the flags number, the extra object).
 */
public class CardClickParam extends CardViewData {

    public CardClickParam(CardEvent event) {
        super(event);
    }

    /** The card that sent the event, whether it handed itself over as the card or as the view. */
    public CardItemView getItemView() {
        if (getCardView() != null) {
            return getCardView();
        }
        return getView() instanceof CardItemView ? (CardItemView) getView() : null;
    }

    /** The number the card put into the event (e.g. -2049 for a play not started by a click). */
    public int getFlags() {
        return getPosition();
    }

    public int getClickFlag() {
        return getPosition();
    }

    /** The object the card sent along (e.g. the text of a comment to send). */
    public Object getExtra() {
        return getTag();
    }
}

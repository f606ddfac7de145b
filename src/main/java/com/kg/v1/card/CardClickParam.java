package com.kg.v1.card;

import android.view.View;

import app.card.click.CardViewData;

/**
 * The event a card or a page part reports to a BaseCardEventListener: a CardViewData read under
 * the names those listeners use (the sending view, the flags number, the extra object).
 */
public class CardClickParam extends CardViewData {

    public CardClickParam(CardEvent event) {
        super(event);
    }

    /** The card view that sent the event. */
    public View getItemView() {
        return getView();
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

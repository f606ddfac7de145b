package com.kg.v1.mine.message.card;

import android.content.Context;
import android.view.View;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.card.click.CardViewData;
import messagemodel.MessageDetail;

/**
 * Base of the message list's cards (comment, like, dot-mark and system messages): the card sets
 * its own listeners once its layout is in, hands its clicks to onViewClick, and reports them to the
 * list as card events. Each card keeps the message it shows.
 */
public abstract class MessageBaseCard extends AbsCardItemViewForMain {

    /** The list item the card was last given (the cards read it at click time). */
    public CardDataItemForMain mCardDataItem;

    public MessageBaseCard(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        initListeners();
    }

    /** Puts the card's click listeners on its views (the card itself is the listener). */
    public abstract void initListeners();

    @Override
    public void onClick2(View v) {
        onViewClick(v);
    }

    /** A click on the card or one of the views it listens to. */
    public abstract void onViewClick(View v);

    @Override
    public void updateCardData(CardDataItemForMain data) {
        mCardDataItem = data;
        super.updateCardData(data);
    }

    /** Reports an event the card filled in itself (sub position, scheme ...) to the list. */
    public void postCardData(CardViewData data) {
        postCardEvent(data);
    }

    /** Reports a plain event of this card to the list. */
    public void postEvent(CardEvent event) {
        dispatchEvent(event);
    }

    /** Forgets the views the card looked up (findCachedView looks them up again). */
    public abstract void clearViewCache();

    /** The message the card shows, null before the first bind. */
    public abstract MessageDetail getMessageDetail();
}

package com.kg.v1.publish.event;

import com.kg.v1.card.CardDataItemForMain;

/**
 * An author card was picked in a subscribe list (card), or selected true: the pick is dropped and
 * the lists start over.
 */
public class SubscribeSelectedChangedEvent {

    public final boolean selected;
    public final CardDataItemForMain card;

    public SubscribeSelectedChangedEvent(boolean selected, CardDataItemForMain card) {
        this.selected = selected;
        this.card = card;
    }
}

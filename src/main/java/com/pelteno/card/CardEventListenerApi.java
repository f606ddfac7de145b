package com.pelteno.card;

import app.card.click.CardViewData;
import cardbase.CardEventListener;

import com.kg.v1.card.CardDataItemForMain;

/**
 * The listener a feed page hands to its card adapter: the card event listener bound to the main
 * feed's card data and event type.
 */
public interface CardEventListenerApi extends CardEventListener<CardDataItemForMain, CardViewData> {
}

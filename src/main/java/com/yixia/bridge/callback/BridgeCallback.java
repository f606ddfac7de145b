package com.yixia.bridge.callback;

/**
 * What a feed row hands to its player and click listeners so that what they report joins the row's
 * card statistics (DeliverCard): the card's id.
 */
public interface BridgeCallback {

    int getCardId();
}

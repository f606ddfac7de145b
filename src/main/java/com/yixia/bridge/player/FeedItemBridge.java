package com.yixia.bridge.player;

/**
 * A feed row with a player that the list tells when it became the current row (bindListeners: its
 * timed actions start) and when the page came back (onResume).
 */
public interface FeedItemBridge {

    void bindListeners();

    void onResume();
}

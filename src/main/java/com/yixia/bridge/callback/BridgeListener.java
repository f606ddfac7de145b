package com.yixia.bridge.callback;

/**
 * A feed row that the list tells when it became the current row (bindListeners: its quick comment box
 * opens after a while) and when it stopped being it (stopQuickComment).
 */
public interface BridgeListener {

    void bindListeners();

    void stopQuickComment();
}

package com.yixia.base.ui;

/**
 * What a page's fragment asks of the activity that hosts it.
 */
public interface ActivityCallback {

    /** Closes the hosting screen with its exit transition. */
    void finishWithTransition();
}

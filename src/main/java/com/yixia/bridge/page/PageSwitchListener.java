package com.yixia.bridge.page;

/**
 * The home screen's pages, switched from inside them.
 */
public interface PageSwitchListener {

    void showSecondPage();

    void showPageMinusOne();

    void showHomePage();
}

package com.yixia.base.ui;

/**
 * A page that takes the action a row's button stands for (the row says which, by its type).
 */
public interface ActionCallback {

    void onAction(int type);
}

package com.yixia.base.key;

import android.view.KeyEvent;

/**
 * Hears the key presses of the screen it registered with (KeyEventDispatcher).
 */
public interface KeyListener {

    void onKeyEvent(int keyCode, KeyEvent event);
}

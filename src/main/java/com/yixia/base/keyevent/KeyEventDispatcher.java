/*
 * Keeps one dispatcher per Context in a weak map, so a screen's entry can go once nothing else
 * refers to that screen. Listeners register on the dispatcher, and the screen passes its key
 * presses to the inner Handler, which calls each listener in the order it was added.
 */
package com.yixia.base.keyevent;

import android.content.Context;
import android.view.KeyEvent;

import com.yixia.base.key.KeyListener;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分发按钮事件: one dispatcher per screen; the views and players on it (added with addListener) hear the
 * key presses the screen hands to getHandler().
 */
public class KeyEventDispatcher {

    private static final Map<Context, KeyEventDispatcher> DISPATCHERS = new WeakHashMap<>();

    /**
     * The copy-on-write list lets a listener add or remove listeners while a press is being
     * dispatched. The loop keeps seeing the list as it was when the loop began.
     */
    private final List<KeyListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler();

    /**
     * Synchronized because WeakHashMap is not thread-safe. The first call for a screen creates its
     * dispatcher.
     */
    public static synchronized KeyEventDispatcher get(Context screen) {
        KeyEventDispatcher dispatcher = DISPATCHERS.get(screen);
        if (dispatcher == null) {
            dispatcher = new KeyEventDispatcher();
            DISPATCHERS.put(screen, dispatcher);
        }
        return dispatcher;
    }

    public static KeyEventDispatcher getInstance(Context screen) {
        return get(screen);
    }

    public void addListener(KeyListener listener) {
        // A second registration of the same listener is ignored, so it hears each press once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyListener listener) {
        listeners.remove(listener);
    }

    public Handler getHandler() {
        return handler;
    }

    /** Takes the screen's key presses. */
    public class Handler {
        public void onKeyDown(int keyCode, KeyEvent event) {
            for (KeyListener listener : listeners) {
                listener.onKeyEvent(keyCode, event);
            }
        }
    }
}

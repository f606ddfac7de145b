package com.yixia.base.keyevent;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分发按钮事件: one dispatcher per activity; views and players of that screen listen to its key
 * presses (volume keys, back).
 */
public class KeyEventDispatcher {

    public interface KeyListener {
        boolean onKey(int keyCode, KeyEvent event);
    }

    private static final Map<Activity, KeyEventDispatcher> DISPATCHERS = new WeakHashMap<>();

    private final Dispatcher dispatcher = new Dispatcher();

    public static synchronized KeyEventDispatcher from(Activity activity) {
        KeyEventDispatcher keyEventDispatcher = DISPATCHERS.get(activity);
        if (keyEventDispatcher == null) {
            keyEventDispatcher = new KeyEventDispatcher();
            DISPATCHERS.put(activity, keyEventDispatcher);
        }
        return keyEventDispatcher;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public static class Dispatcher {

        private final List<KeyListener> listeners = new CopyOnWriteArrayList<>();

        public void register(KeyListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregister(KeyListener listener) {
            listeners.remove(listener);
        }

        /** True when a listener took the event; the last listener registered hears it first. */
        public boolean dispatch(int keyCode, KeyEvent event) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).onKey(keyCode, event)) {
                    return true;
                }
            }
            return false;
        }
    }
}

package com.yixia.binder;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Hooks that BaseActivity hands its pause and key events to.
 */
public interface ActivityLifeBinder {

    void onPause(Activity activity);

    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    boolean onKeyUp(Activity activity, int keyCode, KeyEvent event);
}

/*
 * Hides the soft keyboard from the focused view's window on pause and on the back key. The key
 * methods return true only for back when hideSoftInputFromWindow reports it hid the keyboard.
 * Other keys, and back with no keyboard up, are left to the caller.
 */
package com.yixia.widget.photoview;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yixia.binder.ActivityLifeBinder;

/**
 * Every activity's binder: the soft keyboard is closed when the screen pauses or back is pressed.
 */
public class DefaultActivityLifeBinder implements ActivityLifeBinder {

    @Override
    public void onPause(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * With no focused view there is no window token to hide from, so false comes back and back
     * keeps its usual effect.
     */
    private boolean hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && hideKeyboard(activity);
    }

    @Override
    public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && hideKeyboard(activity);
    }
}

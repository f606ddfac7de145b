/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager. Each
 * returns quietly when the context or the manager is missing.
 */
package video.yixia.tv.lab.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {


    public static void forceHideKeyboard(Activity context) {
        if (context == null) {
            return;
        }
        // Hiding needs a window token, so nothing happens when no view in the activity has focus.
        View currentFocusedView = context.getCurrentFocus();
        InputMethodManager imm = getInputManager(context);
        if (currentFocusedView != null && imm != null) {
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    0);
        }
    }

    public static InputMethodManager getInputManager(Context context) {
        if (context == null) {
            return null;
        }
        return (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, View view) {
        // Every Throwable is swallowed here, including a NullPointerException from a null view, so
        // any failure is silent.
        try {
        InputMethodManager imm = getInputManager(context);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = getInputManager(context);
        if (imm != null) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already visible can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
    
    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = getInputManager(context);
        if (imm != null) {
            if (imm.isActive()) {
                // This toggles rather than hides directly. Because the hide request carries
                // HIDE_NOT_ALWAYS, a keyboard the user opened explicitly may stay up.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }
}

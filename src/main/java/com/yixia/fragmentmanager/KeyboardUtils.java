/*
 * Both methods do nothing for a null view and get the InputMethodManager from the view's context.
 * Showing the keyboard first moves the focus to the view, while hiding it uses only the view's
 * window token.
 */
package com.yixia.fragmentmanager;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard for an input view: shown with the focus on it, hidden from its window. */
public class KeyboardUtils {

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT makes this an implicit request for the keyboard rather than a forced
            // one.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

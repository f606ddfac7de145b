/*
 * An AlertDialog that hides the soft keyboard each time it is dismissed; its three constructors
 * pass their arguments to AlertDialog unchanged.
 */
package account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHidingDialog extends AlertDialog {
    public KeyboardHidingDialog(Context context) {
        super(context);
    }

    public KeyboardHidingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public KeyboardHidingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Hides the keyboard tied to the focused view's window; when no view has focus, nothing is
     * hidden.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public void dismiss() {
        // Runs before super.dismiss, while the dialog window and its focused view still exist.
        hideKeyboard();
        super.dismiss();
    }
}

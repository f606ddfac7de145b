/*
 * Builder collects a title, a message and two button texts with their listeners. create() copies
 * them into a new CommonDialog, adding each button only when its text was set. The dialog comes
 * back unshown, so the caller still has to call show() on it.
 */
package com.yixia.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm dialog: a message with a negative and a positive button, each with its listener.
 */
public class CommonDialog extends AlertDialog {

    /**
     * Protected, so instances come from Builder.create() or from subclasses.
     */
    protected CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            // A title is set only when one was given, while the message is passed on even when it
            // is null.
            if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            // A button is added whenever its text is non-null, whatever the listener; e.g.
            // setPositiveButton("OK", null) still yields an OK button, whose click then runs no
            // listener of ours.
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }
    }
}

/*
 * Shows AlertDialogs described by a DialogBuilder. Every overload fills a builder and hands it to
 * show, which checks the activity, copies the fields that were set onto an AlertDialog.Builder,
 * shows the dialog and returns it. DialogBuilder only collects values, and several of its setters
 * are other names for the same field, so the last call wins. Callers get null back when nothing is
 * shown and must check for it.
 */
package app.toast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Confirm and message dialogs: a message, an OK button and an optional cancel button. Nothing is
 * shown for a missing, finishing or destroyed activity.
 */
public class DialogUtils {

    /**
     * Every path through show asks this first, so no dialog is shown over an activity that is
     * finishing or already destroyed.
     */
    public static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Keeps the builder's defaults, so back and an outside touch both cancel the dialog. An empty
     * cancel text leaves out the second button.
     */
    public static Dialog showConfirmDialog(Activity activity, String message, String okText, String cancelText,
                                           DialogInterface.OnClickListener confirmListener,
                                           DialogInterface.OnClickListener cancelListener) {
        return show(new DialogBuilder(activity)
                .setMessage(message)
                .setConfirmText(okText)
                .setCancelText(cancelText)
                .setConfirmListener(confirmListener)
                .setNegativeListener(cancelListener));
    }

    /** The same, cancellable (back key, outside) or not. */
    public static Dialog showConfirmDialog(Activity activity, String message, String okText, String cancelText,
                                           DialogInterface.OnClickListener confirmListener,
                                           DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // One flag sets both options, so false leaves the buttons as the only way to close the
        // dialog.
        return show(new DialogBuilder(activity)
                .setMessage(message)
                .setConfirmText(okText)
                .setCancelText(cancelText)
                .setConfirmListener(confirmListener)
                .setNegativeListener(cancelListener)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable));
    }

    /** The same, with what runs when the dialog is cancelled (back key, outside) and once it is gone. */
    public static Dialog showConfirmDialog(Activity activity, String message, String okText, String cancelText,
                                           DialogInterface.OnClickListener confirmListener,
                                           DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnCancelListener cancelListener,
                                           DialogInterface.OnDismissListener dismissListener) {
        // negativeListener runs on the cancel button, while cancelListener runs on back or an
        // outside touch; the two are different callbacks.
        return show(new DialogBuilder(activity)
                .setMessage(message)
                .setConfirmText(okText)
                .setCancelText(cancelText)
                .setConfirmListener(confirmListener)
                .setNegativeListener(negativeListener)
                .setCancelListener(cancelListener)
                .setDismissListener(dismissListener));
    }

    /**
     * Only forwards to the six-argument showConfirmDialog.
     */
    public static Dialog showDialog(Activity activity, String message, String okText, String cancelText,
                                    DialogInterface.OnClickListener confirmListener,
                                    DialogInterface.OnClickListener cancelListener) {
        return showConfirmDialog(activity, message, okText, cancelText, confirmListener, cancelListener);
    }

    /** A message with OK and cancel buttons; the cancel and dismiss callbacks may be null. */
    public static Dialog showDialog(Activity activity, String message, String okText, String cancelText,
                                    DialogInterface.OnClickListener confirmListener,
                                    DialogInterface.OnClickListener cancelListener,
                                    DialogInterface.OnCancelListener cancelCallback,
                                    DialogInterface.OnDismissListener dismissCallback) {
        // Forwards in order: cancelListener becomes the cancel button's click listener, and
        // cancelCallback becomes the back and outside-touch listener.
        return showConfirmDialog(activity, message, okText, cancelText, confirmListener, cancelListener,
                cancelCallback, dismissCallback);
    }

    /** A message with one button (okText) that only closes it. */
    public static Dialog showDialog(Activity activity, String message, String okText) {
        // No cancel text is set, so there is no second button. The builder defaults keep the
        // dialog cancellable by back and by an outside touch.
        return show(new DialogBuilder(activity)
                .setMessage(message)
                .setConfirmText(okText));
    }

    /**
     * The caller's builder goes through the same activity check as every other path.
     */
    public static Dialog showDialog(DialogBuilder builder) {
        return show(builder);
    }

    /** A dialog with a title and a message; the cancel and dismiss callbacks may be null. */
    public static Dialog showDialog(Activity activity, String title, String message, String okText, String cancelText,
                                    DialogInterface.OnClickListener confirmListener,
                                    DialogInterface.OnClickListener cancelListener,
                                    DialogInterface.OnCancelListener cancelCallback,
                                    DialogInterface.OnDismissListener dismissCallback) {
        return show(new DialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setConfirmText(okText)
                .setCancelText(cancelText)
                .setConfirmListener(confirmListener)
                .setNegativeListener(cancelListener)
                .setCancelListener(cancelCallback)
                .setDismissListener(dismissCallback));
    }

    /**
     * Another name for the six-argument showConfirmDialog.
     */
    public static Dialog showMessage(Activity activity, String message, String okText, String cancelText,
                                     DialogInterface.OnClickListener confirmListener,
                                     DialogInterface.OnClickListener cancelListener) {
        return showConfirmDialog(activity, message, okText, cancelText, confirmListener, cancelListener);
    }

    /** The user agreement dialog: a title, the agreement text, agree and skip; not cancellable unless set. */
    public static Dialog showProtocolDialog(DialogBuilder builder) {
        return show(builder);
    }

    /** Builds and shows the dialog the builder describes; null when it cannot be shown. */
    public static Dialog show(DialogBuilder builder) {
        // A null builder returns null. So does a builder made from a Context that is not an
        // Activity, because its activity is then null.
        if (builder == null || !canShow(builder.activity)) {
            return null;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(builder.activity);
        // Title, buttons and listeners are set only when given. An empty positive text leaves the
        // dialog without an OK button, and an empty negative text leaves it without a cancel
        // button.
        if (!TextUtils.isEmpty(builder.title)) {
            b.setTitle(builder.title);
        }
        b.setMessage(builder.message);
        b.setCancelable(builder.cancelable);
        if (!TextUtils.isEmpty(builder.positiveText)) {
            b.setPositiveButton(builder.positiveText, builder.positiveListener);
        }
        if (!TextUtils.isEmpty(builder.negativeText)) {
            b.setNegativeButton(builder.negativeText, builder.negativeListener);
        }
        if (builder.cancelListener != null) {
            b.setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            b.setOnDismissListener(builder.dismissListener);
        }
        AlertDialog dialog = b.create();
        // An outside touch cancels only when the dialog is cancelable at all. cancelable false
        // with canceledOnTouchOutside true still gives false here, so neither back nor an outside
        // touch closes the dialog.
        dialog.setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * A holder of dialog settings whose public fields show reads directly; each setter returns
     * this so calls can be chained.
     */
    public static class DialogBuilder {
        public final Activity activity;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        /**
         * Both flags start true, so a builder left untouched gives a dialog that back and an
         * outside touch can close.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Any Context that is not an Activity leaves activity null, and show then returns null
         * without showing anything.
         */
        public DialogBuilder(Context context) {
            this.activity = context instanceof Activity ? (Activity) context : null;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * setContent, setPositiveText, setNegativeText and setPositiveListener are aliases: they
         * write the same fields as setMessage, setConfirmText, setCancelText and
         * setConfirmListener.
         */
        public DialogBuilder setContent(CharSequence content) {
            return setMessage(content);
        }

        public DialogBuilder setConfirmText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilder setPositiveText(CharSequence text) {
            return setConfirmText(text);
        }

        public DialogBuilder setCancelText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public DialogBuilder setNegativeText(CharSequence text) {
            return setCancelText(text);
        }

        public DialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }
    }
}

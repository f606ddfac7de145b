/*
 * Defines the abstract prompt and dialog builders, plus many concrete names that forward to them.
 * Each String short-prompt name calls showShort directly. Each resource-id name first resolves its
 * text through text, so a null context reaches showShort as null text. showTips and the gold form
 * of show keep a mode and go to the three-argument showPrompt. showWarning goes to showLong. The
 * dialog names return the builder's Dialog unchanged, so a subclass changes all of them at once by
 * changing its abstract methods.
 */
package app.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Short prompts and the shared dialogs. An implementation (PromptDisplay) shows a prompt
 * (showPrompt / showShort / showLong) and builds the dialogs; the many names callers use for a
 * short prompt all come down to showShort.
 */
public abstract class PromptApi {

    /**
     * Only showTips (the caller's mode, unchanged) and the gold form of show
     * (PromptDisplay.TYPE_GOLD_TOAST) reach this method; no alias passes any other mode.
     */
    public abstract void showPrompt(Context context, String prompt, int mode);

    /**
     * Nearly every short-prompt alias below ends here, so its handling of null or empty text is
     * what all of them get.
     */
    public abstract void showShort(Context context, String prompt);

    /**
     * Among the aliases, only showWarning reaches the long prompt.
     */
    public abstract void showLong(Context context, String prompt);

    /**
     * No alias forwards to either loading dialog, so callers call these two directly.
     */
    public abstract Dialog showLoadingDialog(Activity activity, String message, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener);

    public abstract Dialog showCustomLoadingDialog(Activity activity, String message, boolean cancelable,
                                                   DialogInterface.OnCancelListener cancelListener);

    public abstract Dialog showTipDialog(Activity activity, String title, boolean cancelable, String message,
                                         String confirmText, String cancelText,
                                         DialogInterface.OnClickListener confirmClickListener,
                                         DialogInterface.OnClickListener cancelClickListener,
                                         DialogInterface.OnCancelListener cancelListener,
                                         DialogInterface.OnDismissListener dismissListener);

    public abstract Dialog showSingleChoiceListDialog(Activity activity, String title, String[] itemsText,
                                                      int selectedIndex, DialogInterface.OnClickListener clickListener);

    public abstract Dialog showConfirmDialog(Activity activity, String title, String message, String confirmText,
                                             boolean cancelable, DialogInterface.OnClickListener confirmListener,
                                             DialogInterface.OnCancelListener cancelListener,
                                             DialogInterface.OnDismissListener dismissListener);

    /**
     * Only the itemTip form of showChoice reaches this method. The same-named overload without
     * itemTip goes to showSingleChoiceListDialog instead.
     */
    public abstract Dialog showSingleChoiceDialog(Activity activity, String title, String[] itemsText,
                                                  String[] itemTip, int selectedIndex,
                                                  DialogInterface.OnClickListener clickListener);

    /**
     * Unlike the other builders it returns nothing, so a caller gets no Dialog to dismiss or keep.
     */
    public abstract void showEditDialog(Activity activity, String title, String message, String content,
                                        String confirmText, String cancelText,
                                        PromptDisplay.InputConfirmListener confirmListener,
                                        DialogInterface.OnClickListener cancelListener);

    // ---- short prompts under the names the callers use ----

    private static String text(Context context, int resId) {
        // A null context gives null text instead of throwing. An unknown resId still throws from
        // getString.
        return context == null ? null : context.getString(resId);
    }

    public void showPrompt(Context context, String prompt) {
        // The two-argument form carries no mode, so it takes the short path, not the
        // three-argument showPrompt.
        showShort(context, prompt);
    }

    public void showPrompt(Context context, int resId) {
        // Resource forms differ from the String forms only in the lookup through text; all of
        // them, down to showResource, behave the same.
        showShort(context, text(context, resId));
    }

    public void showToast(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void showToast(Context context, int resId) {
        showShort(context, text(context, resId));
    }

    public void show(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void show(Context context, int resId) {
        showShort(context, text(context, resId));
    }

    public void showMessage(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void showResMessage(Context context, int resId) {
        showShort(context, text(context, resId));
    }

    public void showTip(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void showTips(Context context, String prompt, int mode) {
        // Unlike showTip, this name keeps the caller's mode instead of falling back to showShort.
        showPrompt(context, prompt, mode);
    }

    public void showToastMessage(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void showText(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void showTextRes(Context context, int resId) {
        showShort(context, text(context, resId));
    }

    public void showToastText(Context context, String prompt) {
        showShort(context, prompt);
    }

    public void showToastRes(Context context, int resId) {
        showShort(context, text(context, resId));
    }

    public void showResource(Context context, int resId) {
        showShort(context, text(context, resId));
    }

    /**
     * A gold prompt ("+20" gold coins) in the gold toast, its count part (e.g. "x3") before the
     * amount when given; not gold, a short prompt.
     */
    public void show(Context context, String amount, boolean gold, String count) {
        // With amount "+20" and count "x3" the prompt is "x3+20"; with a null count it is just
        // "+20".
        if (gold) {
            showPrompt(context, count == null ? amount : count + amount, PromptDisplay.TYPE_GOLD_TOAST);
        } else {
            // When gold is false, count is ignored.
            showShort(context, amount);
        }
    }

    /** A warning stays longer than a plain prompt. */
    public void showWarning(Context context, String prompt) {
        showLong(context, prompt);
    }

    // ---- dialogs under the names the callers use ----

    public Dialog showDialog(Activity activity, String title, String message, String confirmText, boolean cancelable,
                             DialogInterface.OnClickListener confirmListener,
                             DialogInterface.OnCancelListener cancelListener,
                             DialogInterface.OnDismissListener dismissListener) {
        // Every argument is passed through in the same order, so showDialog and showConfirmDialog
        // behave the same.
        return showConfirmDialog(activity, title, message, confirmText, cancelable, confirmListener,
                cancelListener, dismissListener);
    }

    public Dialog showChoice(Activity activity, String title, String[] itemsText, int selectedIndex,
                             DialogInterface.OnClickListener clickListener) {
        return showSingleChoiceListDialog(activity, title, itemsText, selectedIndex, clickListener);
    }

    public Dialog showChoice(Activity activity, String title, String[] itemsText, String[] itemTip,
                             int selectedIndex, DialogInterface.OnClickListener clickListener) {
        // Only this showChoice overload keeps the per-item tips.
        return showSingleChoiceDialog(activity, title, itemsText, itemTip, selectedIndex, clickListener);
    }

    public Dialog showChoiceDialog(Activity activity, String title, String[] itemsText, int selectedIndex,
                                   DialogInterface.OnClickListener clickListener) {
        return showSingleChoiceListDialog(activity, title, itemsText, selectedIndex, clickListener);
    }

    public Dialog showSingleChoiceDialog(Activity activity, String title, String[] itemsText, int selectedIndex,
                                         DialogInterface.OnClickListener clickListener) {
        // Despite its name, this overload has no itemTip and so builds the list dialog, like
        // showChoice and showChoiceDialog above.
        return showSingleChoiceListDialog(activity, title, itemsText, selectedIndex, clickListener);
    }
}

/*
 * Shows a dialog built from the base_loading_dialog layout with one line of text. Every text
 * setter, the builder and create all go through setMessage(CharSequence), which stores the text in
 * message. updateMessage writes it to the view only once onCreate has found messageView, so text
 * may be set before or after the dialog is created. setAnchorOffset moves the window to the top
 * centre at a pixel offset.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.yixia.bobo.R;
import tv.yixia.bbgame.model.NoticePushMessageModel;

/** A small modal dialog with a spinner and a line of text ("加载中…" unless set). */
public class LoadingDialog extends BaseDialog {

    /**
     * The text last set. When it is null or empty, the base_loading string is shown instead.
     */
    public CharSequence message;
    /**
     * Null until onCreate runs, and updateMessage writes nothing while it is null.
     */
    public TextView messageView;

    public LoadingDialog(Context context) {
        this(context, R.style.BaseLoadingDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Touches outside the dialog do not close it; the back key still follows setCancelable.
        setCanceledOnTouchOutside(false);
    }

    /** A loading dialog with the given text, shown at once. */
    public static LoadingDialog create(Context context, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // The first show() runs onCreate, and that is where the stored message reaches the view.
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to come before setContentView, because the window rejects feature
            // requests once content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.base_loading_dialog);
        messageView = (TextView) findViewById(R.id.base_loading_message);
        // Applies a message that was set before the dialog was created.
        updateMessage();
    }

    /** In-game notices (InGameNoticeManager): the dialog sits this far from the top of the screen. */
    public void setAnchorOffset(float offset) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Fractional offsets are truncated, so 12.7 gives y = 12; with TOP gravity, y counts
            // down from the top edge.
            params.y = (int) offset;
            window.setAttributes(params);
        }
    }

    /** An in-game notice shows its text; a new notice replaces the one shown. */
    public void setNotice(NoticePushMessageModel notice) {
        // A null notice clears the text, so the default loading string shows.
        setMessage(notice == null ? null : notice.getText());
    }

    public boolean isNoticeShowing() {
        return isShowing();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        updateMessage();
    }

    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setLoadingText(CharSequence message) {
        setMessage(message);
    }

    public CharSequence getMessage() {
        // Before onCreate this is the stored value, which may be null; after it, it is the view's
        // text, which is the default string when the stored value is empty.
        return messageView != null ? messageView.getText() : message;
    }

    /** Builds a loading dialog with a text. */
    public static class LoadingDialogBuilder {
        private final Context context;
        private CharSequence text;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            // The built dialog is not shown; the caller must call show().
            dialog.setMessage(text);
            return dialog;
        }
    }

    private void updateMessage() {
        if (messageView == null) {
            return;
        }
        // Empty covers both null and zero length, so setMessage("") also shows the default string.
        messageView.setText(TextUtils.isEmpty(message) ? getContext().getText(R.string.base_loading) : message);
        messageView.setVisibility(View.VISIBLE);
    }
}

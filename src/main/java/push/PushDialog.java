/*
 * Shows a push message as a small non-focusable dialog at the bottom-right of an activity, with an
 * icon and a text line whose filled-in placeholders are highlighted, and closes it after a
 * timeout. The message is expected to be stored through showMessage before the dialog is shown.
 * onCreate then inflates the views and calls showMessage again, which binds the text and posts
 * dismissRunnable on the main-thread handler. A tap opens the message's scheme, reports a click
 * event and dismisses. Both dismiss and the dismiss listener remove the pending runnable.
 */
package push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.NonNull;

import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;

import app.image2.ImageLoaderHolder;

import app.util6.MainThreadHandler;
import app.util6.SchemeOpener;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CommonPushMessageModel;

import java.util.Map;
import java.util.Set;

public class PushDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public ImageView iconView;
    public TextView textView;
    /**
     * The message being displayed; set by showMessage and read again when onCreate binds the views
     * and when a tap opens its scheme.
     */
    public CommonPushMessageModel message;
    public Activity activity;


    public PushDialog(Activity activity) {
        super(activity, R.style.global_dialog);
        this.activity = activity;
        Window window = getWindow();
        // Not focusable, so the activity underneath keeps input focus while the dialog is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // With right|bottom gravity, these x and y values act as offsets in from the right and
        // bottom edges.
        params.x = (int) this.activity.getResources().getDimension(R.dimen.margin_20);
        params.y = (int) this.activity.getResources().getDimension(R.dimen.margin_60);
        window.setAttributes(params);
        setCancelable(false);
        setOnDismissListener(this);
    }

    /**
     * Auto-dismiss task posted by showMessage; the isShowing check skips a dialog that is already
     * closed.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        MainThreadHandler.get().removeCallbacks(dismissRunnable);
        if (message != null) {
            // The scheme is opened with the hosting activity as context; with no message, only the
            // click event is reported.
            SchemeOpener.open(activity, message.getScheme(), false);
        }
        StatEvent event = new StatEvent();
        event.setType("6");
        event.setAction("601");
        StatReporter.reportClick(event);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bb_game_global_msg);
        iconView = (ImageView) findViewById(R.id.item_img);
        textView = (TextView) findViewById(R.id.item_txt);
        findViewById(R.id.item_root).setOnClickListener(this);
        // The stored message is bound here because the views exist only after setContentView; this
        // also starts the auto-dismiss timer.
        showMessage(message);

        AppStartEventBuilder eventBuilder = new AppStartEventBuilder();
        eventBuilder.setType("6");
        StatReporter.reportShow(eventBuilder);

    }

    /**
     * Called before onCreate, it only stores the message because textView is still null; once the
     * views exist, it binds the text and schedules the auto-dismiss.
     */
    public void showMessage(@NonNull CommonPushMessageModel message) {
        this.message = message;
        if (textView != null) {
            bindText(message);
            // There is a 3000 ms floor: a timeout of 2 gives max(2000, 3000) = 3000 ms, and a
            // timeout of 5 gives 5000 ms.
            int time = Math.max(this.message.getTimeout() * 1000, 3000);
            MainThreadHandler.get().postDelayed(dismissRunnable, time);
        }
    }

    private void bindText(CommonPushMessageModel model) {
        if (model == null) {
            return;
        }
        ImageLoaderHolder.getDelegate().load(activity, iconView, model.getIcon(), 2);
        // A null text is treated as empty, which skips placeholder handling and sets plain text.
        String text = model.getText() == null ? "" : model.getText();
        //高亮范围
        SparseArray<Integer> highlightingMap = new SparseArray<>();
        Map<String, String> params = model.getParams();

        if (!TextUtils.isEmpty(text) && params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Placeholders have the form %key%; only the first occurrence's position is
                // highlighted, while replace below substitutes every occurrence.
                String regex = "%" + entry.getKey() + "%";
                int start = text.indexOf(regex);
                String replacement = entry.getValue();
                // End is exclusive and measured in the text after replacement: "Hi %name%!" with
                // name=Bob gives start 3 and end 6, which covers "Bob" in "Hi Bob!".
                int end = start + replacement.length();
                // Spans recorded for earlier entries must move by the length change of each
                // occurrence before them, or they would mark the wrong characters once the text
                // shrinks or grows.
                if (start >= 0 && replacement.length() != regex.length()) {
                    highlightingMap = shiftSpans(highlightingMap, text, regex, replacement.length() - regex.length());
                }
                text = text.replace(regex, replacement);

                boolean first = start >= 0;
                boolean second = end > start;
                // Only a found placeholder with a non-empty value gets a span; spans are keyed by
                // start, so a later span at the same start replaces the earlier one.
                if (first & second) {
                    highlightingMap.put(start, end);
                }
            }
            SpannableString spannableString = new SpannableString(text);
            int size = highlightingMap.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int key = highlightingMap.keyAt(i);
                    int value = highlightingMap.valueAt(i);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_white_50));
                    spannableString.setSpan(colorSpan, key, value, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Moves each span by delta times the number of regex occurrences in the pre-replacement text
     * that start before it; a span 10→13 with two occurrences before index 10 and delta +2 becomes
     * 14→17.
     */
    private static SparseArray<Integer> shiftSpans(SparseArray<Integer> spans, String text, String regex, int delta) {
        SparseArray<Integer> shifted = new SparseArray<>();
        for (int i = 0; i < spans.size(); i++) {
            int key = spans.keyAt(i);
            int count = 0;
            // Occurrences are scanned without overlap, stepping past each match, and counting
            // stops at the first one at or after the span start.
            for (int idx = text.indexOf(regex); idx >= 0 && idx < key; idx = text.indexOf(regex, idx + regex.length())) {
                count++;
            }
            shifted.put(key + count * delta, spans.valueAt(i) + count * delta);
        }
        return shifted;
    }

    @Override
    public void dismiss() {
        // Clearing the callback first stops a pending timer from outliving a manual dismiss.
        MainThreadHandler.get().removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MainThreadHandler.get().removeCallbacks(dismissRunnable);
    }
}

package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short text (like "+1") that pops up over a view and goes away by itself after a moment.
 */
public class ToastBuilder {

    private static final long SHOW_MILLIS = 800;

    private final TextView textView;

    private PopupWindow current;

    public ToastBuilder(Context context) {
        textView = new TextView(context);
    }

    public ToastBuilder setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public ToastBuilder setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    /** Shows the text just above the anchor; nothing is shown for a view that is not on screen. */
    public void showAt(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        if (textView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) textView.getParent()).removeView(textView);
        }
        final PopupWindow popup = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        current = popup;
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - textView.getMeasuredHeight());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}

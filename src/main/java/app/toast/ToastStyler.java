package app.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.yixia.bobo.R;

/**
 * Gives a system toast the app's look: a dark rounded background and white text. A toast with a
 * view of its own (set by the caller) keeps that view's look apart from the background.
 */
public class ToastStyler {

    public static void apply(Toast toast, Context context) {
        style(toast, context);
    }

    public static void style(Toast toast, Context context) {
        if (toast == null || context == null) {
            return;
        }
        View view = toast.getView();
        if (view == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(R.color.base_toast_bg));
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        view.setBackground(background);
        View message = view.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            ((TextView) message).setTextColor(0xFFFFFFFF);
        }
    }
}

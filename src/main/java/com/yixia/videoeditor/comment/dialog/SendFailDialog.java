/*
 * Builds its content in code in onCreate as a vertical LinearLayout with two centred text rows:
 * resend first, then delete. Each row first dismisses the dialog, then tells the listener which
 * action was tapped. With no listener, a tap only closes the dialog.
 */
package com.yixia.videoeditor.comment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asked on a comment that failed to send: send it again or delete it; either closes the dialog.
 */
public class SendFailDialog extends Dialog {

    public interface OnActionListener {
        void onResend();

        void onDelete();
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    private OnActionListener onActionListener;

    public SendFailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(action("重新发送", true));
        root.addView(action("删除", false));
        setContentView(root);
    }

    private TextView action(String text, final boolean resend) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 14dp converted to pixels, used on all four sides; at density 3.0 that is 42px.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onActionListener != null) {
                    if (resend) {
                        onActionListener.onResend();
                    } else {
                        onActionListener.onDelete();
                    }
                }
            }
        });
        return view;
    }
}

/*
 * Builds the whole dialog in code in the constructor, as one vertical column centred horizontally:
 * avatar, question, confirm and cancel, in that order. The confirm listener is set afterwards and
 * is read only when confirm is tapped. showWithGravity sizes the window before showing it, while a
 * plain show keeps the theme's layout.
 */
package com.yixia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;

/**
 * 取消关注: asks before unfollowing a user, with the user's avatar; "不再关注" runs the confirm
 * listener and closes the dialog, "取消" only closes it.
 */
public class UnfollowDialog extends Dialog {

    /**
     * Null until it is set; while it is null, the confirm row only closes the dialog.
     */
    private View.OnClickListener onConfirmClickListener;

    public UnfollowDialog(Context context, int theme, String headImg) {
        super(context, theme);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView avatar = new ImageView(context);
        // With an empty or null headImg nothing is loaded, and the blank avatar view still takes
        // its place at the top of the column.
        if (!TextUtils.isEmpty(headImg)) {
            ErrorReporter.loadImage(avatar, headImg);
        }
        content.addView(avatar);
        TextView message = new TextView(context);
        message.setText("确定不再关注此人？");
        content.addView(message);
        TextView confirm = new TextView(context);
        confirm.setText("不再关注");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener acts on an
                // already closing dialog; the tapped confirm view is passed on as its argument.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick(v);
                }
            }
        });
        content.addView(confirm);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /** Shows the dialog across the window's width at the given edge (Gravity.BOTTOM: a bottom sheet). */
    public void showWithGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            // Set before show, so the first layout already uses these sizes; the height wraps the
            // column.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}

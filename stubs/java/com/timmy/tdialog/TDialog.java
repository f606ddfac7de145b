// Stand-in for the TDialog library's dialog and its Builder (com.timmy.tdialog, not served):
// a DialogFragment built from a layout id, with a width, dim amount, outside-touch cancel,
// window animation, a bind callback for the views and click listeners on chosen view ids.
package com.timmy.tdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

/**
 * A DialogFragment whose Builder writes straight into one TDialog, which create returns.
 * onCreateView inflates layoutRes, hands a holder of that view to the bind listener, then gives
 * each listed id found in the view a click handler that calls the click listener with the holder.
 * onStart then sets outside-touch cancel, width, dim and, if nonzero, the animation on the window.
 */
public class TDialog extends DialogFragment {

    private FragmentManager fragmentManager;
    private int layoutRes;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private float dimAmount = 0.2f;
    private boolean cancelableOutside = true;
    private int animationRes;
    private int[] clickIds = new int[0];
    private OnBindViewListener bindListener;
    private OnViewClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(layoutRes, container, false);
        final BindViewHolder holder = new BindViewHolder(view);
        if (bindListener != null) {
            bindListener.bindView(holder);
        }
        for (int id : clickIds) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onViewClick(holder, v, TDialog.this);
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.dimAmount = dimAmount;
        if (animationRes != 0) {
            params.windowAnimations = animationRes;
        }
        window.setAttributes(params);
    }

    /** Shows the dialog on the builder's fragment manager. */
    public TDialog show() {
        show(fragmentManager, "TDialog");
        return this;
    }

    public static class Builder {
        private final TDialog dialog = new TDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public Builder setWidth(int width) {
            dialog.width = width;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            dialog.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setDialogAnimationRes(int animationRes) {
            dialog.animationRes = animationRes;
            return this;
        }

        public Builder addOnClickListener(int... clickIds) {
            dialog.clickIds = clickIds;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener bindListener) {
            dialog.bindListener = bindListener;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener clickListener) {
            dialog.clickListener = clickListener;
            return this;
        }

        public TDialog create() {
            return dialog;
        }
    }
}

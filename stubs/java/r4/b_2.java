// Stand-in for the TDialog library's dialog (obfuscated as r4.b_2, its Builder as r4.b_2.b_3):
// a DialogFragment built from a layout id, with a width, dim amount, outside-touch cancel,
// window animation, a bind callback for the views and click listeners on chosen view ids.
package r4;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class b_2 extends DialogFragment {

    private FragmentManager fragmentManager;
    private int layoutRes;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private float dimAmount = 0.2f;
    private boolean cancelableOutside = true;
    private int animationRes;
    private int[] clickIds = new int[0];
    private u4.a_2 bindListener;
    private u4.b_2 clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(layoutRes, container, false);
        final s4.b_2 holder = new s4.b_2(view);
        if (bindListener != null) {
            bindListener.a(holder);
        }
        for (int id : clickIds) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.a(holder, v, b_2.this);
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
    public b_2 R0() {
        show(fragmentManager, "TDialog");
        return this;
    }

    public static class b_3 {
        private final b_2 dialog = new b_2();

        public b_3(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public b_3 d(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public b_3 e(int width) {
            dialog.width = width;
            return this;
        }

        public b_3 a(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        public b_3 b(boolean cancelableOutside) {
            dialog.cancelableOutside = cancelableOutside;
            return this;
        }

        public b_3 a(int animationRes) {
            dialog.animationRes = animationRes;
            return this;
        }

        public b_3 a(int... clickIds) {
            dialog.clickIds = clickIds;
            return this;
        }

        public b_3 a(u4.a_2 bindListener) {
            dialog.bindListener = bindListener;
            return this;
        }

        public b_3 a(u4.b_2 clickListener) {
            dialog.clickListener = clickListener;
            return this;
        }

        public b_2 a() {
            return dialog;
        }
    }
}

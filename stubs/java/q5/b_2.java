// Stand-in for the dialog library's layout dialog (a DialogFragment built from a layout by a builder) under
// its obfuscated name q5.b_2 with the builder q5.b_2.b_3, as the home page's permission guide calls them.
package q5;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the builder's layout in a dialog of the given width and dim; a click on one of the given
 * view ids goes to the click listener with the dialog; the dismiss listener is told when it closes.
 */
public class b_2 extends DialogFragment {

    /** A click on one of the dialog's listed views: the dialog's root view, the view, the dialog. */
    public interface OnViewClick {
        void a(View root, View view, b_2 dialog);
    }

    public static final String TAG = "LayoutDialog";

    public FragmentManager fragmentManager;
    public int layoutRes;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public float dimAmount = 0.5f;
    public boolean cancelOutside = true;
    public int animationStyle;
    public int[] clickIds = new int[0];
    public OnViewClick clickListener;
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View root = inflater.inflate(layoutRes, container, false);
        for (int id : clickIds) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.a(root, v, b_2.this);
                    }
                });
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = dimAmount;
            if (animationStyle != 0) {
                params.windowAnimations = animationStyle;
            }
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /** Shows the dialog in the builder's fragment manager. */
    public b_2 e1() {
        show(fragmentManager, TAG);
        return this;
    }

    public static class b_3 {

        public final b_2 dialog = new b_2();

        public b_3(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        /** The layout shown. */
        public b_3 d(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        /** The dialog's width in pixels. */
        public b_3 e(int width) {
            dialog.width = width;
            return this;
        }

        /** How far the screen behind darkens (0 to 1). */
        public b_3 a(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        /** Whether a touch outside closes it. */
        public b_3 b(boolean cancelOutside) {
            dialog.cancelOutside = cancelOutside;
            return this;
        }

        /** The window animation style. */
        public b_3 a(int animationStyle) {
            dialog.animationStyle = animationStyle;
            return this;
        }

        /** The views whose clicks go to the click listener. */
        public b_3 a(int... viewIds) {
            dialog.clickIds = viewIds;
            return this;
        }

        public b_3 a(OnViewClick listener) {
            dialog.clickListener = listener;
            return this;
        }

        public b_3 a(DialogInterface.OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }

        /** The dialog as built. */
        public b_2 a() {
            return dialog;
        }
    }
}

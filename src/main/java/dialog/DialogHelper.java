/*
 * Builds a DialogFragment from a layout resource: DialogBuilder writes settings straight into the
 * fields of one new instance, and the fragment callbacks apply them in turn. onCreate applies the
 * cancel flag, and onCreateDialog drops the title and sets outside-touch cancelling. onCreateView
 * inflates the layout, hands a DialogViewHolder to the bind listener and wires the listed ids to
 * both click listeners, and onStart sizes, dims and animates the window. show adds the fragment
 * with a state-loss commit; cancel and dismiss remove it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import listener.DialogBindListener;
import listener.DialogClickListener;
import viewholder.DialogViewHolder;

/**
 * A dialog built from a layout (as a DialogFragment, so it survives rotation): the builder sets the
 * layout, size, dim, animation and cancel rules, a bind listener fills the views, and clicks on the
 * listed view ids go to the click listener.
 */
public class DialogHelper extends DialogFragment implements DialogInterface {

    /**
     * Set by the builder; show does nothing while it is null.
     */
    public FragmentManager fragmentManager;
    public String tag = "DialogHelper";
    public int layoutRes;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public float dimAmount = 0.5f;
    public boolean cancelableFlag = true;
    public boolean canceledOnTouchOutside = true;
    public boolean fullScreen;
    public int animationRes;
    public int[] clickableIds;
    public DialogBindListener bindListener;
    public DialogClickListener clickListener;
    public OnViewClickListener viewClickListener;
    /**
     * Created in onCreateView and passed to the bind and click listeners; null before the view is
     * made or when layoutRes is 0.
     */
    public DialogViewHolder viewHolder;

    /** A loading dialog with the given text, shown at once. */
    public static Dialog showLoading(Context context, String message, boolean cancelable) {
        // Does not use this fragment; it returns whatever LoadingDialog.create builds.
        return LoadingDialog.create(context, message, cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the DialogFragment setting, which is applied to the dialog the fragment creates.
        setCancelable(cancelableFlag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a layout the default view is used, and no holder, binding or click wiring
        // happens.
        if (layoutRes == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View root = inflater.inflate(layoutRes, container, false);
        viewHolder = new DialogViewHolder(root);
        if (bindListener != null) {
            // Binding runs before the click listeners are attached, and again each time the view
            // is recreated.
            bindListener.bind(viewHolder);
        }
        if (clickableIds != null) {
            for (int id : clickableIds) {
                View view = root.findViewById(id);
                // Ids not found in the layout are skipped silently.
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When both listeners are set, clickListener is called first, then
                            // viewClickListener, each with the same holder.
                            if (clickListener != null) {
                                clickListener.onClick(viewHolder, v, DialogHelper.this);
                            }
                            if (viewClickListener != null) {
                                viewClickListener.onViewClick(DialogHelper.this, v, viewHolder);
                            }
                        }
                    });
                }
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the layout's own background and shape show at the
        // given size.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // fullScreen overrides the width and height set on the builder.
        params.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        params.dimAmount = dimAmount;
        // 0 keeps the window's current animation.
        if (animationRes != 0) {
            params.windowAnimations = animationRes;
        }
        window.setAttributes(params);
        // The dim flag is what makes dimAmount take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** Shows the dialog on the builder's fragment manager (state loss allowed). */
    public void show() {
        // Returns quietly when there is no manager, the fragment is already added, or the manager
        // is destroyed; the state-loss commit lets it show even after the host saved its state.
        if (fragmentManager == null || isAdded() || fragmentManager.isDestroyed()) {
            return;
        }
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void cancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Cancelling through the dialog runs its cancel handling before it is dismissed; with
            // no dialog yet the fragment is simply removed.
            dialog.cancel();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Only an added fragment is removed; a call after removal does nothing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public interface OnViewClickListener {
        void onViewClick(DialogHelper dialog, View view, DialogViewHolder holder);
    }

    public static class DialogBuilder {
        /**
         * Each builder wraps a single instance, so build and create return the same object every
         * time, and a setter called after building still changes it.
         */
        private final DialogHelper dialog = new DialogHelper();

        public DialogBuilder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public DialogBuilder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public DialogBuilder setTag(String tag) {
            dialog.tag = tag;
            return this;
        }

        public DialogBuilder setWidth(int width) {
            dialog.width = width;
            return this;
        }

        public DialogBuilder setHeight(int height) {
            dialog.height = height;
            return this;
        }

        public DialogBuilder setDimAmount(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            dialog.cancelableFlag = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * setCancelableOutside, setDialogAnimationRes and setClickViewIds only forward to the
         * setters of the same field.
         */
        public DialogBuilder setCancelableOutside(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }

        public DialogBuilder setFullScreen(boolean fullScreen) {
            dialog.fullScreen = fullScreen;
            return this;
        }

        public DialogBuilder setAnimation(int animationRes) {
            dialog.animationRes = animationRes;
            return this;
        }

        public DialogBuilder setDialogAnimationRes(int animationRes) {
            return setAnimation(animationRes);
        }

        public DialogBuilder setBindListener(DialogBindListener listener) {
            dialog.bindListener = listener;
            return this;
        }

        public DialogBuilder setClickableIds(int[] ids) {
            dialog.clickableIds = ids;
            return this;
        }

        public DialogBuilder setClickViewIds(int[] ids) {
            return setClickableIds(ids);
        }

        public DialogBuilder setClickListener(DialogClickListener listener) {
            dialog.clickListener = listener;
            return this;
        }

        public DialogBuilder setOnViewClickListener(OnViewClickListener listener) {
            dialog.viewClickListener = listener;
            return this;
        }

        public DialogHelper build() {
            return dialog;
        }

        public DialogHelper create() {
            return dialog;
        }
    }
}

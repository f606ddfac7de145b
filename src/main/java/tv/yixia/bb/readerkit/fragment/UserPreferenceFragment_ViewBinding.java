/*
 * Wires UserPreferenceFragment's title, right button, list, tip view and confirm button from its
 * view, and routes clicks: the right button and the confirm button both call onClickRight, and the
 * back image calls onClickBack. The three clickable views are kept so that unbind can remove their
 * listeners; unbind also clears the fragment's fields and throws if it is called twice.
 */
package tv.yixia.bb.readerkit.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bb.readerkit.R;
import com.pelteno.view.Tips;

public class UserPreferenceFragment_ViewBinding implements Unbinder {
    public UserPreferenceFragment target;

    /**
     * Held only so unbind can remove the click listeners set in the constructor.
     */
    public View rightButtonView;
    public View sureButtonView;
    public View backView;

    @UiThread
    public UserPreferenceFragment_ViewBinding(final UserPreferenceFragment target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitle'", TextView.class);
        // One required lookup serves both the field and the click handler, and the description
        // names both for the error message.
        view = Utils.findRequiredView(source, R.id.id_right_button, "field 'mRightButton' and method 'onClickRight'");
        target.mRightButton = Utils.castView(view, R.id.id_right_button, "field 'mRightButton'", TextView.class);
        rightButtonView = view;
        // DebouncingOnClickListener drops a second tap that arrives while the first is still being
        // handled, so one double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRight();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'tips'", Tips.class);
        view = Utils.findRequiredView(source, R.id.sure_btn, "field 'sureBtn' and method 'onClickRight'");
        target.sureBtn = Utils.castView(view, R.id.sure_btn, "field 'sureBtn'", TextView.class);
        sureButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRight();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_back_imageView, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserPreferenceFragment target = this.target;
        // A null target means bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mRightButton = null;
        target.recyclerView = null;
        target.tips = null;
        target.sureBtn = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the fragment.
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        sureButtonView.setOnClickListener(null);
        sureButtonView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}

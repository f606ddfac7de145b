/*
 * Binds LeaveGameFragment's content text view and registers debounced click listeners on the exit,
 * start-game and back-to-main views. All three listeners route to the same onClick, which branches
 * on the view id. The three views are kept so unbind can detach their listeners and null the
 * fragment's field. A second unbind throws.
 */
package tv.yixia.bbgame.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class LeaveGameFragment_ViewBinding implements Unbinder {
    public LeaveGameFragment target;

    public View exitView;
    public View startGameView;
    public View backMainView;

    @UiThread
    public LeaveGameFragment_ViewBinding(final LeaveGameFragment target, View source) {
        this.target = target;

        View view;
        // The content view is only assigned to a field, with no listener attached.
        target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
        // The description string appears only in the exception thrown when the view is missing.
        view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onClick'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_start_game_textView, "method 'onClick'");
        startGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_back_main_textView, "method 'onClick'");
        backMainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LeaveGameFragment target = this.target;
        // target is cleared here, so any later unbind fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentTextView = null;

        // Each listener is removed before its view reference is dropped, so the views stop
        // pointing back to the fragment.
        exitView.setOnClickListener(null);
        exitView = null;
        startGameView.setOnClickListener(null);
        startGameView = null;
        backMainView.setOnClickListener(null);
        backMainView = null;
    }
}

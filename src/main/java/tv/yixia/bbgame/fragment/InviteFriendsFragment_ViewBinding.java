/*
 * Connects an InviteFriendsFragment to its inflated view. It looks up three required text views by
 * id, assigns them to the fragment's fields, and routes clicks on two of them to onViewClick
 * through debouncing listeners. The two clickable views are kept so unbind can detach their
 * listeners and clear every reference. unbind may run only once.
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

public class InviteFriendsFragment_ViewBinding implements Unbinder {
    public InviteFriendsFragment target;

    public View abandonView;
    public View inviteDoView;

    @UiThread
    public InviteFriendsFragment_ViewBinding(final InviteFriendsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The description string only serves to name
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.id_invite_abandon_tx, "field 'abandonTx' and method 'onViewClick'");
        target.abandonTx = Utils.castView(view, R.id.id_invite_abandon_tx, "field 'abandonTx'", TextView.class);
        abandonView = view;
        // A DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_invite_do_tx, "field 'inviteDoTx' and method 'onViewClick'");
        target.inviteDoTx = Utils.castView(view, R.id.id_invite_do_tx, "field 'inviteDoTx'", TextView.class);
        inviteDoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The content view gets no listener, so unbind only has to null its field.
        target.inviteContentTx = Utils.findRequiredViewAsType(source, R.id.id_invite_content_tx, "field 'inviteContentTx'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteFriendsFragment target = this.target;
        // A second unbind throws instead of passing silently, because target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.abandonTx = null;
        target.inviteDoTx = null;
        target.inviteContentTx = null;

        // Removing the listeners drops the anonymous listeners that hold the fragment, and only
        // then are the view references nulled.
        abandonView.setOnClickListener(null);
        abandonView = null;
        inviteDoView.setOnClickListener(null);
        inviteDoView = null;
    }
}

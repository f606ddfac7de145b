/*
 * Looks up the content text, exit image and wait-friend text in a fragment's view and sends clicks
 * on both clickable views to the fragment's onClick, which tells them apart by id. Each clickable
 * view is kept so that unbind can detach its listener and release the fragment. Unbind can succeed
 * only once.
 */
package tv.yixia.bbgame.fragment;

import android.view.View;
import android.widget.TextView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class FriendEnterFragment_ViewBinding implements Unbinder {
    public FriendEnterFragment target;

    public View exitView;
    public View waitFriendView;

    @UiThread
    public FriendEnterFragment_ViewBinding(final FriendEnterFragment target, View source) {
        this.target = target;

        // Required lookups throw if an id is absent from source, so the inflated layout must
        // contain all three ids.
        target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onClick'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view through, so onClick can branch on its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_wait_friend_textView, "method 'onClick'");
        waitFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendEnterFragment target = this.target;
        // Calling unbind a second time fails, because target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContentTextView = null;

        // Both listeners are cleared, so the views no longer keep the fragment reachable through
        // the anonymous listeners.
        exitView.setOnClickListener(null);
        exitView = null;
        waitFriendView.setOnClickListener(null);
        waitFriendView = null;
    }
}

/*
 * Looks up the required RecyclerView in the inflated view and assigns it to RankListFragment's
 * field. unbind clears that field and the stored target, and a second call throws.
 */
package tv.yixia.bbgame.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class RankListFragment_ViewBinding implements Unbinder {
    public RankListFragment target;

    @UiThread
    public RankListFragment_ViewBinding(RankListFragment target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}

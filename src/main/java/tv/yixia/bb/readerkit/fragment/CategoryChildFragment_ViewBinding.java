/*
 * Binds a CategoryChildFragment's tip view, list and pull-to-refresh layout from its inflated
 * view, and sets them back to null on unbind. The constructor must run before unbind, and unbind
 * works only once: a second call finds the target already null and throws.
 */
package tv.yixia.bb.readerkit.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bb.readerkit.R;
import com.pelteno.view.Tips;

public class CategoryChildFragment_ViewBinding implements Unbinder {
    public CategoryChildFragment target;

    @UiThread
    public CategoryChildFragment_ViewBinding(CategoryChildFragment target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing or the view has another type,
        // ButterKnife's Utils throws, naming the field in its message.
        target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryChildFragment target = this.target;
        // A null target means unbind has already run, so clearing twice fails loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTips = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
    }
}

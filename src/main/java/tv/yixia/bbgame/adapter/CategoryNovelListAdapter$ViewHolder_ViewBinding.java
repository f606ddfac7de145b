/*
 * Attaches the icon, title, description, author and start-reading views of one novel row to a
 * CategoryNovelListAdapter.ViewHolder, and clears them on unbind. ButterKnife.bind, called from
 * the holder's bindViews, locates this class by the holder's binary name. All five fields must be
 * set before the adapter writes text or click handlers into them.
 */
package tv.yixia.bbgame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;

public class CategoryNovelListAdapter$ViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public CategoryNovelListAdapter$ViewHolder_ViewBinding(CategoryNovelListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each of the five views is required and cast to its class. A missing id or wrong type
        // throws with the quoted field name, so the novel row layout must keep every one of these
        // ids.
        target.mNovelItemIcon = Utils.findRequiredViewAsType(source, R.id.novel_item_icon, "field 'mNovelItemIcon'", ImageView.class);
        target.mNovelItemTitle = Utils.findRequiredViewAsType(source, R.id.novel_item_title, "field 'mNovelItemTitle'", TextView.class);
        target.mNovelItemDes = Utils.findRequiredViewAsType(source, R.id.novel_item_des, "field 'mNovelItemDes'", TextView.class);
        target.mNovelItemAuthor = Utils.findRequiredViewAsType(source, R.id.novel_item_author, "field 'mNovelItemAuthor'", TextView.class);
        target.mNovelItemStartReadBut = Utils.findRequiredViewAsType(source, R.id.novel_item_start_read_but, "field 'mNovelItemStartReadBut'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryNovelListAdapter.ViewHolder target = this.target;
        // target is cleared first, so a repeated unbind fails at this check instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNovelItemIcon = null;
        target.mNovelItemTitle = null;
        target.mNovelItemDes = null;
        target.mNovelItemAuthor = null;
        target.mNovelItemStartReadBut = null;
    }

    public CategoryNovelListAdapter.ViewHolder target;
}

/*
 * Attaches the icon, title, label and play-button views of one list row to a
 * CategoryGameListAdapter.ViewHolder, and releases them on unbind. ButterKnife.bind, called from
 * the holder's bindViews, reaches this class by the holder's binary name plus _ViewBinding. The
 * adapter can only fill a row after these four fields are set.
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

public class CategoryGameListAdapter$ViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public CategoryGameListAdapter$ViewHolder_ViewBinding(CategoryGameListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every view is required. A missing id or a class mismatch throws with the quoted field
        // name, so the row layout must keep all four ids with these view types.
        target.mCategoryGamelistItemIcon = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_icon, "field 'mCategoryGamelistItemIcon'", ImageView.class);
        target.mCategoryGamelistItemTitle = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_title, "field 'mCategoryGamelistItemTitle'", TextView.class);
        target.mCategoryGamelistItemLable = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_lable, "field 'mCategoryGamelistItemLable'", TextView.class);
        target.mCategoryGamelistItemPlaybut = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_playbut, "field 'mCategoryGamelistItemPlaybut'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryGameListAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws rather than repeating the clearing. This is because target
        // is nulled before the fields are reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCategoryGamelistItemIcon = null;
        target.mCategoryGamelistItemTitle = null;
        target.mCategoryGamelistItemLable = null;
        target.mCategoryGamelistItemPlaybut = null;
    }

    public CategoryGameListAdapter.ViewHolder target;
}

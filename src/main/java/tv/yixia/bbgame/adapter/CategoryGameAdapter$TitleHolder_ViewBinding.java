/*
 * Attaches the title, "more" and banner views of a category header row to a
 * CategoryGameAdapter.TitleHolder, and detaches them again. ButterKnife.bind in the holder's
 * constructor finds this class through the holder's binary class name followed by _ViewBinding.
 * The constructor fills the holder's fields, and unbind later clears them.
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

public class CategoryGameAdapter$TitleHolder_ViewBinding implements Unbinder {
    @UiThread
    public CategoryGameAdapter$TitleHolder_ViewBinding(CategoryGameAdapter.TitleHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class. The quoted string names the field in that error, so a layout change that drops a
        // view fails here.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
        target.mMoreTextView = Utils.findRequiredViewAsType(source, R.id.id_more_textView, "field 'mMoreTextView'", TextView.class);
        target.mBannerImageView = Utils.findRequiredViewAsType(source, R.id.id_banner_imageView, "field 'mBannerImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryGameAdapter.TitleHolder target = this.target;
        // A second unbind throws instead of quietly clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mMoreTextView = null;
        target.mBannerImageView = null;
    }

    public CategoryGameAdapter.TitleHolder target;
}

/*
 * Attaches the cover and title views of one category grid cell to a CategoryGameAdapter.ViewHolder
 * and clears them on unbind. ButterKnife.bind in the holder's constructor reaches this class by
 * name, so the holder's fields are set before the adapter binds any data.
 */
package tv.yixia.bbgame.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import tv.yixia.bbgame.R;
import com.pelteno.view.SquareImageView;

public class CategoryGameAdapter$ViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public CategoryGameAdapter$ViewHolder_ViewBinding(CategoryGameAdapter.ViewHolder target, View source) {
        this.target = target;

        // The cover must be a SquareImageView, because the adapter calls setRatio on it. A view of
        // any other class makes this lookup throw.
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", SquareImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryGameAdapter.ViewHolder target = this.target;
        // target is nulled before the fields, so any later unbind call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverImageView = null;
        target.mTitleTextView = null;
    }

    public CategoryGameAdapter.ViewHolder target;
}
